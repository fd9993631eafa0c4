/*
 * Collects a full name, mobile number and password in the shared AuthForm and sends them to the
 * application's repository. Submitting sets busy, launches a coroutine in the composition's scope
 * and calls register. Success hands control to onRegistered, and failure shows the exception's
 * message as the error. Busy is cleared after either outcome.
 */
package com.dalvidor.app.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.text.input.KeyboardType
import com.dalvidor.app.GoPgApplication
import kotlinx.coroutines.launch

@Composable
fun RegisterScreen(application: GoPgApplication, onNavigateBack: () -> Unit, onRegistered: () -> Unit) {
    val fullName = remember { mutableStateOf("") }
    val phone = remember { mutableStateOf("") }
    val password = remember { mutableStateOf("") }
    // Null hides the error line, and any failure from register replaces it with that failure's
    // message.
    var error by remember { mutableStateOf<String?>(null) }
    var busy by remember { mutableStateOf(false) }
    val scope = rememberCoroutineScope()
    AuthForm(
        title = "Create your account",
        fields = listOf(
            AuthField("Full name", fullName, KeyboardType.Text),
            AuthField("Mobile number", phone, KeyboardType.Phone),
            AuthField("Password", password, KeyboardType.Password),
        ),
        error = error,
        busy = busy,
        submitLabel = "Sign up",
        onSubmit = {
            busy = true
            scope.launch {
                // The fields go to register exactly as typed, so any check on them, and its
                // message, comes from the failure that register returns.
                application.repository.register(fullName.value, phone.value, password.value)
                    .onSuccess { onRegistered() }
                    .onFailure { error = it.message }
                busy = false
            }
        },
        onBack = onNavigateBack,
    )
}
