/*
 * Builds the composable content for a navigation destination that shows RegisterScreen, wiring its
 * two exit callbacks to the nav controller.
 */
package com.dalvidor.app.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.dalvidor.app.GoPgApplication
import com.dalvidor.app.ui.screens.RegisterScreen

/**
 * Both going back and finishing registration just pop the back stack, returning to the previous
 * entry; the back stack entry argument is unused.
 */
internal fun goPgNavRegisterContent(
    application: GoPgApplication,
    navController: NavHostController,
): @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
    RegisterScreen(
        application = application,
        onNavigateBack = { navController.popBackStack() },
        onRegistered = { navController.popBackStack() },
    )
}
