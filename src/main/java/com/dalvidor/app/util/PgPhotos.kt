/*
 * Splits a listing's photo field into URLs, and builds demo photo URLs from the backend's base
 * URL.
 */
package com.dalvidor.app.util

/** Photo URLs from a listing's comma- or newline-separated field, blanks and repeats dropped. */
fun parsePhotoUrls(photoUrls: String): List<String> =
    photoUrls.split(',', '\n')
        .map { it.trim() }
        .filter { it.isNotEmpty() }
        .distinct()

/** Demo photo URLs served by the backend, for prefilling the admin form. */
object DemoPgPhotos {
    /** The backend's base URL, set by the application from its backend setting. */
    var backendBaseUrl: String = ""

    // A trailing slash on the base is dropped before "/photos/<id>.png". The URLs are joined with
    // ", ", which parsePhotoUrls splits apart again.
    fun pics(vararg ids: Int): String =
        ids.joinToString(", ") { "${backendBaseUrl.trimEnd('/')}/photos/$it.png" }
}
