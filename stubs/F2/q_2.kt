// Stand-in for the transport runtime's event-store cursor helper and the crypto library's secret bytes.
package F2

import access.KeyAccess
import android.database.Cursor
import app.firebase.bridge.SecretBytes

object q_2 {
    fun interface a_2 {
        fun apply_2(o: Any?): Any?
    }

    /** Hands the cursor to [function] and closes it. */
    @JvmStatic fun l(cursor: Cursor, function: a_2): Any? = cursor.use { function.apply_2(it) }
}

object f_2 {
    @JvmStatic fun c(bytes: ByteArray, access: KeyAccess) = SecretBytes.copyFrom(bytes, access)
}
