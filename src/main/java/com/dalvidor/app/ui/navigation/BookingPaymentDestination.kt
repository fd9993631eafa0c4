/*
 * Shows a centered spinner until the session's user id is read once from the repository. It then
 * opens the booking payment screen for the route's pgId, or clears the stack to the welcome screen
 * when the session holds no user id.
 */
package com.dalvidor.app.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.dalvidor.app.GoPgApplication
import com.dalvidor.app.data.repository.GoPgRepository
import com.dalvidor.app.ui.screens.BookingPaymentScreen

import kotlinx.coroutines.flow.first

/** Reads session then opens [BookingPaymentScreen]. */
internal class BookingPaymentDestination(
    private val application: GoPgApplication,
    private val repo: GoPgRepository,
    private val navController: NavHostController,
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        // Without a pgId argument the destination draws nothing.
        val payPgId = entry.arguments?.getLong("pgId") ?: return
        var sessionLoaded by remember { mutableStateOf(false) }
        var uid by remember { mutableStateOf<Long?>(null) }
        // Keyed on Unit, the read runs once while this entry stays composed; sessionLoaded tells
        // "not yet read" apart from a null id.
        LaunchedEffect(Unit) { uid = repo.sessionUserId.first(); sessionLoaded = true }
        if (!sessionLoaded) {
            Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) { CircularProgressIndicator() }
            return
        }
        // Navigating from an effect keeps the side effect out of composition; the early return
        // leaves the frame empty meanwhile.
        val payUserId = uid ?: run { LaunchedEffect(Unit) { navigateToWelcome(navController) }; return }
        // Both callbacks pop one back-stack entry.
        BookingPaymentScreen(application, payPgId, payUserId, PopBackStackAction(navController), PopBackStackAction(navController))
    }
}
