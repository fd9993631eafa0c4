/*
 * Shows the app name centred while it reads the stored session id once, then passes that id, or
 * null, to the caller.
 */
package com.dalvidor.app.ui.screens

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.dalvidor.app.data.repository.GoPgRepository
import kotlinx.coroutines.flow.first

/** Reads the stored session once and hands on the signed-in user's id, or null. */
@Composable
fun SplashScreen(repository: GoPgRepository, onSessionRead: (Long?) -> Unit) {
    // Keyed on Unit, the effect runs once when the screen enters composition and not on
    // recomposition, and first() suspends until the session flow emits.
    LaunchedEffect(Unit) { onSessionRead(repository.sessionUserId.first()) }
    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        Text("GoPG", style = MaterialTheme.typography.displayMedium)
    }
}
