/*
 * Reduces a typed number to bare digits and strips a country or trunk prefix, so callers can check
 * the result's length.
 */
package com.dalvidor.app.util

/** Indian mobile numbers in one form: digits only, without the +91 or leading 0 prefix. */
object PhoneNormalizer {
    fun normalize(raw: String): String {
        val digits = raw.filter { it.isDigit() }
        return when {
            // Example: "+91 98765 43210" filters to the 12 digits "919876543210" and then becomes
            // "9876543210".
            digits.length == 12 && digits.startsWith("91") -> digits.substring(2)
            digits.length == 11 && digits.startsWith("0") -> digits.substring(1)
            else -> digits
        }
    }

    fun isValidIndianLength(phone: String): Boolean = phone.length == 10
}
