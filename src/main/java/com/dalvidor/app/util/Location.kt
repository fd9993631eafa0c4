/*
 * Place helpers: padding an address toward India, turning an address into coordinates through the
 * platform Geocoder, and measuring the straight-line distance between two coordinates. A caller
 * can pass formatIndiaAddress's output to geocodeLatLng and then pass the resulting pair to
 * haversineKm.
 */
package com.dalvidor.app.util

import android.content.Context
import android.location.Address
import android.location.Geocoder
import android.os.Build
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import java.io.IOException
import java.util.Locale
import kotlin.coroutines.resume
import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sqrt

private const val EARTH_RADIUS_KM = 6371.0

/** Adds ", India" to an address that does not name the country, so the geocoder searches India. */
fun formatIndiaAddress(raw: String): String {
    // Example: "Guindy, Chennai," becomes "Guindy, Chennai, India". The test is a substring match,
    // so any text that holds "india" counts as naming the country.
    val address = raw.trim().trimEnd(',')
    return if (address.contains("india", ignoreCase = true)) address else "$address, India"
}

/** Latitude and longitude of the first place the device's geocoder finds, or null if none. */
suspend fun geocodeLatLng(context: Context, query: String): Pair<Double, Double>? {
    val geocoder = Geocoder(context, Locale.getDefault())
    // From API 33 the listener form is bridged to a suspension. Older releases make the blocking
    // call on the IO dispatcher.
    val places: List<Address> = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        suspendCancellableCoroutine { cont ->
            geocoder.getFromLocationName(query, 1, object : Geocoder.GeocodeListener {
                override fun onGeocode(addresses: MutableList<Address>) = cont.resume(addresses)

                // A geocoder error resumes with no places, so it ends as a null result rather than
                // an exception.
                override fun onError(errorMessage: String?) = cont.resume(emptyList())
            })
        }
    } else {
        withContext(Dispatchers.IO) {
            try {
                @Suppress("DEPRECATION")
                geocoder.getFromLocationName(query, 1).orEmpty()
            } catch (e: IOException) {
                emptyList()
            }
        }
    }
    return places.firstOrNull()?.let { it.latitude to it.longitude }
}

/** Great-circle distance in km between two points given in degrees. */
fun haversineKm(lat1: Double, lon1: Double, lat2: Double, lon2: Double): Double {
    val dLat = Math.toRadians(lat2 - lat1)
    val dLon = Math.toRadians(lon2 - lon1)
    val a = sin(dLat / 2).pow(2) +
        cos(Math.toRadians(lat1)) * cos(Math.toRadians(lat2)) * sin(dLon / 2).pow(2)
    // Example: from 13.0827,80.2707 to 13.0067,80.2206 the result is about 10.0 km, the distance
    // DetailJobsTest expects.
    return 2 * EARTH_RADIUS_KM * asin(sqrt(a))
}
