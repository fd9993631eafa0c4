/*
 * Supplies the admin destination's content: it reads the session user id once, shows a spinner
 * until that read ends, then opens AdminScreen for that id or, with no id, redirects to the main
 * destination.
 */
package com.dalvidor.app.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.dalvidor.app.data.repository.GoPgRepository
import com.dalvidor.app.ui.screens.AdminScreen
import kotlinx.coroutines.flow.first

internal class AdminRoute(
    private val repo: GoPgRepository,
    private val navController: NavHostController
) : @Composable (AnimatedContentScope, NavBackStackEntry) -> Unit {
    @Composable
    override fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        // A null id is a valid result, so this separate flag marks that the read has finished.
        val sessionLoaded = remember { mutableStateOf(false) }
        val uid = remember { mutableStateOf<Long?>(null) }
        // Keyed on Unit, so the read runs once per entry into composition; first() takes one
        // value, so later session changes are ignored.
        LaunchedEffect(Unit) {
            uid.value = repo.sessionUserId.first()
            sessionLoaded.value = true
        }
        if (!sessionLoaded.value) {
            Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                CircularProgressIndicator()
            }
        } else {
            val adminUserId = uid.value
            if (adminUserId == null) {
                // Navigating inside an effect keeps it from repeating on each recomposition.
                LaunchedEffect(Unit) {
                    navController.navigate(Destinations.MAIN) {
                        // Clears the whole back stack so Back cannot return here.
                        popUpTo(navController.graph.startDestinationId) { inclusive = true }
                    }
                }
            } else {
                AdminScreen(
                    userId = adminUserId,
                    repository = repo,
                    onBack = { navController.popBackStack() },
                    onSaved = {
                        navController.navigate(Destinations.MAIN) {
                            // Replaces any existing MAIN entry, dropping this screen along with
                            // it.
                            popUpTo(Destinations.MAIN) { inclusive = true }
                        }
                    }
                )
            }
        }
    }
}
