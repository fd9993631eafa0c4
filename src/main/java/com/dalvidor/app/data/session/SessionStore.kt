package com.dalvidor.app.data.session

import android.content.Context
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow

/** The signed-in user's id, kept across restarts; null when nobody is signed in. */
class SessionStore(context: Context) {
    private val prefs = context.getSharedPreferences("gopg_session", Context.MODE_PRIVATE)
    private val current = MutableStateFlow(prefs.getLong(KEY_USER_ID, 0L).takeIf { it > 0L })

    val userId: Flow<Long?> = current

    suspend fun setUserId(id: Long?) {
        prefs.edit().apply { if (id == null) remove(KEY_USER_ID) else putLong(KEY_USER_ID, id) }.apply()
        current.value = id
    }

    private companion object {
        const val KEY_USER_ID = "user_id"
    }
}
