// Stand-in for the transport runtime's event-store cursor helper, the crypto library's secret bytes, a library value holder and a task listener that replies the outcome.
package F2

import access.KeyAccess
import android.database.Cursor
import app.firebase.bridge.SecretBytes
import com.google.android.gms.tasks.OnCompleteListener

class d_2(private val value: Any?) {
    fun m() = value
}

/** Kind 2: sends the task's outcome through [result]. */
class k_2(val kind: Int, val plugin: Any, val result: Q6.f_2) :
    OnCompleteListener<Any?> by cameracore.TaskCompletionListener(kind, result.reply, plugin)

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
