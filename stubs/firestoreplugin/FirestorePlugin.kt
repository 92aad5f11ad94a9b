// Stand-in for the Firestore plugin: its instances and the Pigeon reply of its logging call.
package firestoreplugin

object FirestorePlugin {
    val instances = HashMap<String, Any>()

    fun firestoreFor(call: ListenerRegistry.ListenerCall) = instances[call.appName] as com.google.firebase.firestore.FirebaseFirestore
}

class LoggingReply(val reply: Reply) {
    val wrapped = ArrayList<Any?>()
    val values get() = wrapped

    fun interface Reply { fun send(message: ArrayList<Any?>) }
}

/** The reply of a call with no result: the same Pigeon reply as the logging call's. */
typealias VoidReply = LoggingReply

class ListenerRegistry {
    class ListenerCall(val appName: String)
}
