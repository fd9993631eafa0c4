/*
 * Landing screen with a title, a tagline and two full-width buttons that hand control to the
 * caller's log-in and sign-up callbacks; it holds no state of its own.
 */
package com.dalvidor.app.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
fun WelcomeScreen(onLogin: () -> Unit, onSignup: () -> Unit) {
    Column(
        modifier = Modifier.fillMaxSize().padding(24.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The tests wait on this exact text to know that the start screen is showing.
        Text("Welcome to GoPG", style = MaterialTheme.typography.headlineMedium)
        Text("Find a PG in your city", style = MaterialTheme.typography.bodyLarge)
        // The 32 dp gap sets the text apart from the buttons, and the 12 dp gap below sits between
        // the two buttons.
        Spacer(Modifier.height(32.dp))
        // AppTest finds these buttons by their labels "Log in" and "Sign up", so renaming either
        // label breaks its log-in and sign-up steps.
        Button(onClick = onLogin, modifier = Modifier.fillMaxWidth()) { Text("Log in") }
        Spacer(Modifier.height(12.dp))
        OutlinedButton(onClick = onSignup, modifier = Modifier.fillMaxWidth()) { Text("Sign up") }
    }
}
