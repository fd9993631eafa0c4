/*
 * Wraps popBackStack as a plain function value, so screens can take it as a callback.
 */
package com.dalvidor.app.ui.navigation

import androidx.navigation.NavHostController

internal class PopBackStackAction(
    private val navController: NavHostController,
) : () -> Unit {
    override fun invoke() {
        navController.popBackStack()
    }
}
