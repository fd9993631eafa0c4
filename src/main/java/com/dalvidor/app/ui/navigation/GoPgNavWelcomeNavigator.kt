/*
 * Navigates to the welcome destination and clears the main destination from the back stack.
 */
package com.dalvidor.app.ui.navigation

import androidx.navigation.NavHostController

internal class GoPgNavWelcomeNavigator(
    private val navController: NavHostController,
) : () -> Unit {

    override fun invoke() {
        navController.navigate(Destinations.WELCOME) {
            // Inclusive also pops MAIN itself, so pressing back from welcome won't return to it.
            popUpTo(Destinations.MAIN) { inclusive = true }
        }
    }
}
