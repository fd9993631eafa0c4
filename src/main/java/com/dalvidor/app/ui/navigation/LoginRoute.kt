/*
 * Shows LoginScreen as the login destination's content; a successful login goes to the main
 * destination, and Back pops one entry.
 */
package com.dalvidor.app.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.dalvidor.app.GoPgApplication
import com.dalvidor.app.ui.screens.LoginScreen

internal class LoginRoute(
    private val application: GoPgApplication,
    private val navController: NavHostController
) : @Composable (AnimatedContentScope, NavBackStackEntry) -> Unit {
    @Composable
    override fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        LoginScreen(
            application = application,
            onSuccess = {
                navController.navigate(Destinations.MAIN) {
                    // Removes WELCOME and every entry above it, login included, so Back from main
                    // cannot return to either.
                    popUpTo(Destinations.WELCOME) { inclusive = true }
                }
            },
            onBack = { navController.popBackStack() }
        )
    }
}
