package com.dalvidor.app.ui.navigation

import androidx.navigation.NavHostController

internal fun navigateToWelcome(navController: NavHostController) {
    navController.navigate("welcome") {
        // Inclusive drops "main" too, so back from welcome cannot reach it.
        popUpTo("main") { inclusive = true }
    }
}
