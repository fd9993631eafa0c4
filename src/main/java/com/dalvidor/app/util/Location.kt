package com.dalvidor.app.util

import android.content.Context
import android.location.Geocoder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.IOException
import java.util.Locale
import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sqrt

private const val EARTH_RADIUS_KM = 6371.0

/** Adds ", India" to an address that does not name the country, so the geocoder searches India. */
fun formatIndiaAddress(raw: String): String {
    val address = raw.trim().trimEnd(',')
    return if (address.contains("india", ignoreCase = true)) address else "$address, India"
}

/** Latitude and longitude of the first place the device's geocoder finds, or null if none. */
@Suppress("DEPRECATION")
suspend fun geocodeLatLng(context: Context, query: String): Pair<Double, Double>? =
    withContext(Dispatchers.IO) {
        try {
            Geocoder(context, Locale.getDefault()).getFromLocationName(query, 1)
                ?.firstOrNull()
                ?.let { it.latitude to it.longitude }
        } catch (e: IOException) {
            null
        } catch (e: IllegalArgumentException) {
            null
        }
    }

/** Great-circle distance in km between two points given in degrees. */
fun haversineKm(lat1: Double, lon1: Double, lat2: Double, lon2: Double): Double {
    val dLat = Math.toRadians(lat2 - lat1)
    val dLon = Math.toRadians(lon2 - lon1)
    val a = sin(dLat / 2).pow(2) +
        cos(Math.toRadians(lat1)) * cos(Math.toRadians(lat2)) * sin(dLon / 2).pow(2)
    return 2 * EARTH_RADIUS_KM * asin(sqrt(a))
}
