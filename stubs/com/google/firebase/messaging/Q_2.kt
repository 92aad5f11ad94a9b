// Stand-in for an obfuscated Firebase Messaging holder of a completion source; stand-in for the messaging SDK's client-event encoder; stand-in for the messaging SDK's instance and sender id helper (no server).
package com.google.firebase.messaging

import encoding.ProtoEncoder
import messaging.ClientEventExtension
import tasks.TaskSource

class Q_2 {
    class a_2 {
        val b = TaskSource<Any?>()
    }
}

object w_2 {
    /** Writes the event as field 1, length-delimited. */
    @JvmField val a = ProtoEncoder { out, o ->
        val event = (o as ClientEventExtension).event
        out.write(10)
        var n = event.size
        while (n >= 0x80) {
            out.write(n and 0x7f or 0x80)
            n = n ushr 7
        }
        out.write(n)
        out.write(event)
    }
}

/** The messaging SDK's instance: its app id (a) and its token backend (b, no server). */
class FirebaseMessaging(@JvmField val a: String, @JvmField val b: Rpc) {
    fun interface Rpc {
        fun c(senderId: String)
    }

    companion object {
        @JvmField var m: Any? = null
    }
}

object u_2 {
    /** The sender id: the project number, second field of the app id. */
    @JvmStatic fun b(appId: String) = appId.split(":")[1]
}
