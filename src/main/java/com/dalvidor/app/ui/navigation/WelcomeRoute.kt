/*
 * Shows WelcomeScreen as the welcome destination's content and wires its two buttons to push the
 * login or register destination.
 */
package com.dalvidor.app.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.dalvidor.app.ui.screens.WelcomeScreen

internal class WelcomeRoute(
    private val navController: NavHostController
) : @Composable (AnimatedContentScope, NavBackStackEntry) -> Unit {
    @Composable
    override fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        // A plain navigate keeps WELCOME on the stack, so Back from login or registration returns
        // here.
        WelcomeScreen(
            onLogin = { navController.navigate(Destinations.LOGIN) },
            onSignup = { navController.navigate(Destinations.REGISTER) }
        )
    }
}
