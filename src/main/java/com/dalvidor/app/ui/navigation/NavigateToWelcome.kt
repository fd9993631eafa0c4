package com.dalvidor.app.ui.navigation

import androidx.navigation.NavHostController

/** Clears the stack and opens the welcome screen. */
internal fun navigateToWelcome(navController: NavHostController) =
    navController.navigate(Destinations.WELCOME) { popUpTo(navController.graph.startDestinationId) { inclusive = true } }
