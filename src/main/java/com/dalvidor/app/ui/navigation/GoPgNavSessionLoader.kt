/*
 * Reads the stored session user id once, then marks the session as loaded.
 */
package com.dalvidor.app.ui.navigation

import androidx.compose.runtime.MutableState
import com.dalvidor.app.data.repository.GoPgRepository
import kotlinx.coroutines.flow.first

internal suspend fun loadSession(
    repo: GoPgRepository,
    loggedInId: MutableState<Long?>,
    sessionLoaded: MutableState<Boolean>,
) {
    // first() suspends until the flow emits, so the caller waits here; a null id means no user.
    loggedInId.value = repo.sessionUserId.first()

    // Set after the id so anything reacting to this flag already sees the loaded id.
    sessionLoaded.value = true
}
