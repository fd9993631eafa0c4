/*
 * Wraps a single back-stack pop as a plain callback for screens.
 */
package com.dalvidor.app.ui.navigation

import androidx.navigation.NavHostController

internal class BackAction(
    private val navController: NavHostController
) : () -> Unit {
    override fun invoke() {
        navController.popBackStack()
    }
}
