package com.dalvidor.app.data.remote

import android.content.Context

/** The backend tokens kept on the device; signing out clears them. */
class TokenStore(context: Context) {
    private val prefs = context.getSharedPreferences("gopg_tokens", Context.MODE_PRIVATE)

    fun clear() {
        prefs.edit().clear().apply()
    }
}
