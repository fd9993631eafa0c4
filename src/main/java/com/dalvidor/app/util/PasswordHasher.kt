/*
 * Hashes a password to the lowercase hex of its UTF-8 SHA-256 digest: 64 characters, the same for
 * the same input.
 */
package com.dalvidor.app.util

import java.security.MessageDigest

/** One-way hash of a password, stored instead of the password itself. */
object PasswordHasher {
    fun hash(password: String): String =
        MessageDigest.getInstance("SHA-256")
            .digest(password.toByteArray(Charsets.UTF_8))
            .joinToString("") { "%02x".format(it) }
}
