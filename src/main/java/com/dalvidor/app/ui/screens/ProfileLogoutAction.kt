/*
 * Logs the user out on a coroutine by clearing the stored token, calling the repository's logout,
 * then running the caller's callback.
 */
package com.dalvidor.app.ui.screens

import com.dalvidor.app.GoPgApplication
import com.dalvidor.app.data.repository.GoPgRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class ProfileLogoutAction(
    private val scope: CoroutineScope,
    private val application: GoPgApplication,
    private val repository: GoPgRepository,
    private val onLogout: () -> Unit,
) : () -> Unit {
    override operator fun invoke() {
        scope.launch {
            // These steps run in order within one coroutine, so onLogout runs only after both
            // calls return.
            application.tokenStore.clear()
            repository.logout()
            onLogout()
        }
    }
}
