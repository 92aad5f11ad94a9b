// Stand-in for the Firestore Flutter plugin: instances by app, event channels by id, the app message.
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
    class f_2(@JvmField val a: String)
}
