/*
 * Gives a hex digest with two lowercase digits per byte, so byte -1 gives ff; any failure returns
 * null.
 */
package app.internal

import java.security.MessageDigest

object HashUtils {
    @JvmStatic fun hashWithAlgorithm(algorithm: String, bytes: ByteArray): String? =
        try { MessageDigest.getInstance(algorithm).digest(bytes).joinToString("") { "%02x".format(it) } } catch (e: Exception) { null }
}
