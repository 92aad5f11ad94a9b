// Stand-in for the Firestore plugin: its instances and the Pigeon reply of its logging call.
package firestoreplugin

object FirestorePlugin {
    val instances = HashMap<String, Any>()
}

class LoggingReply(val reply: Reply) {
    val wrapped = ArrayList<Any?>()
    val values get() = wrapped

    fun interface Reply { fun send(message: ArrayList<Any?>) }
}
