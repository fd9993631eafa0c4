/*
 * Callback that opens the main destination and pops WELCOME and everything above it from the back
 * stack.
 */
package com.dalvidor.app.ui.navigation

import androidx.navigation.NavHostController

internal class ToMainAction(
    private val navController: NavHostController
) : () -> Unit {
    override fun invoke() {
        navController.navigate(Destinations.MAIN) {
            popUpTo(Destinations.WELCOME) { inclusive = true }
        }
    }
}
