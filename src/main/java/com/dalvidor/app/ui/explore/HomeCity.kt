/*
 * Lists the home-screen cities with a lookup key, label, hero image and tagline, and matches a
 * listing's free-text city to one of them.
 */
package com.dalvidor.app.ui.explore

import androidx.annotation.DrawableRes
import com.dalvidor.app.R

enum class HomeCity(
    val key: String,
    val label: String,
    @DrawableRes val heroImageRes: Int,
    val tagline: String
) {
    HYDERABAD(
        key = "HYDERABAD",
        label = "Hyderabad",
        heroImageRes = R.drawable.city_hyderabad,
        tagline = "Heritage & hi-tech together"
    ),
    CHENNAI(
        key = "CHENNAI",
        label = "Chennai",
        heroImageRes = R.drawable.city_chennai,
        tagline = "Marina · tech hubs · student stays"
    ),
    BANGALORE(
        key = "BANGALORE",
        label = "Bangalore",
        heroImageRes = R.drawable.city_bangalore,
        tagline = "Silicon Valley of India"
    );

    companion object {
        /**
         * Returns null when no entry carries the key, and the comparison is case-sensitive.
         */
        fun fromKey(key: String): HomeCity? = entries.find { it.key == key }
    }

    /**
     * Bangalore accepts either spelling anywhere in the trimmed text, so "Bengaluru Urban"
     * matches. The other cities need the whole trimmed text to match, ignoring case, so " chennai
     * " matches but "Chennai Central" does not.
     */
    fun matchesPgCity(pgCity: String): Boolean {
        val c = pgCity.trim()
        return when (this) {
            CHENNAI -> c.equals("Chennai", ignoreCase = true)
            BANGALORE -> c.contains("Bengaluru", ignoreCase = true) || c.contains("Bangalore", ignoreCase = true)
            HYDERABAD -> c.equals("Hyderabad", ignoreCase = true)
        }
    }
}
