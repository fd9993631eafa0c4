/*
 * Resolves the detail destination: reads the pgId argument, runs loadSession once, shows a spinner
 * until sessionLoaded is true, then goes to the welcome route if uid is null or else renders
 * PgDetailScreen with back and booking-payment callbacks.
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
import com.dalvidor.app.GoPgApplication
import com.dalvidor.app.data.repository.GoPgRepository
import com.dalvidor.app.ui.screens.PgDetailScreen

class PgDetailNavEntry(
    private val application: GoPgApplication,
    private val repo: GoPgRepository,
    private val navController: NavHostController,
) {
    @Composable
    operator fun AnimatedContentScope.invoke(backStackEntry: NavBackStackEntry) {
        // Without an arguments bundle nothing is drawn for this entry.
        val args = backStackEntry.arguments ?: return
        val pgId = args.getLong("pgId")

        // Both states survive recomposition, so the Unit-keyed effect runs loadSession once per
        // entry into composition.
        val sessionLoaded = remember { mutableStateOf(false) }
        val uid = remember { mutableStateOf<Long?>(null) }
        LaunchedEffect(Unit) {
            loadSession(repo, uid, sessionLoaded)
        }

        if (!sessionLoaded.value) {
            Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                CircularProgressIndicator()
            }
            // Returning here keeps the uid check from running before loading ends.
            return
        }
        // No signed-in user: leave the detail screen.
        if (uid.value == null) {
            // Navigating inside an effect keeps it out of composition itself, and the Unit key
            // stops it repeating on recomposition.
            LaunchedEffect(Unit) { navigateToWelcome(navController) }
            return
        }

        PgDetailScreen(
            application = application,
            pgId = pgId,
            onBack = BackAction(navController),
            onBook = { navController.navigate(Destinations.bookingPayment(it)) },
        )
    }
}
