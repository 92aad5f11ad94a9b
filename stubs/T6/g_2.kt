// Stand-in for the Firestore Flutter plugin: instances by app, event channels by id, its generated messages and reply callbacks (they hand on to pigeon.ReplyCallback).
package T6

import com.google.firebase.firestore.FirebaseFirestore
import firestoreplugin.FirestorePlugin
import java.util.UUID

class g_2 {
    /** The stream handlers of the event channels registered so far. */
    val channels = HashMap<String, Any>()

    /** Registers [handler] on a new channel under [prefix]; returns the channel's id. */
    fun d(prefix: String, handler: U6.g_2): String =
        UUID.randomUUID().toString().also { channels["$prefix/$it"] = handler }

    companion object {
        @JvmStatic fun a(app: i_2.f_2?) = FirestorePlugin.instances.getValue(app!!.a) as FirebaseFirestore
    }
}

class i_2 {
    /** The app message: the app's name. */
    class f_2(@JvmField val a: String = "[DEFAULT]")

    class n_2

    class d_2
}

typealias u_2 = pigeon.ReplyCallback

typealias z_2 = pigeon.ReplyCallback

typealias n_2 = pigeon.ReplyCallback

typealias o_2 = pigeon.ReplyCallback
