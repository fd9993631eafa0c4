package com.dalvidor.app.data.session

import android.content.Context

/** The office or college address the distance check starts from, kept across PGs and restarts. */
class DistanceAddressesStore(context: Context) {
    private val prefs = context.getSharedPreferences("gopg_distance_addresses", Context.MODE_PRIVATE)

    fun loadOffice(): String = prefs.getString(KEY_OFFICE, "").orEmpty()

    fun loadCollege(): String = prefs.getString(KEY_COLLEGE, "").orEmpty()

    /** The last checked address becomes the saved office address. */
    fun savePlace(address: String) {
        prefs.edit().putString(KEY_OFFICE, address).apply()
    }

    private companion object {
        const val KEY_OFFICE = "office"
        const val KEY_COLLEGE = "college"
    }
}
