// Stand-in for an obfuscated Firebase Messaging holder of a completion source; stand-in for the messaging SDK's client-event encoder, its received message, notification-open handler and value producer.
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

/** A received message: its fields as a map; F() is its notification part. */
class RemoteMessage(val map: Map<String, Any?>) {
    fun F() = map["notification"]
}

/** Takes the intents of opened notifications. */
class l_2 {
    val opened = ArrayList<android.content.Intent>()
    fun a(intent: android.content.Intent) { opened.add(intent) }
}

/** Produces a value on demand (the work may throw). */
class s_2(private val work: java.util.concurrent.Callable<Any?>) {
    fun a(): Any? = work.call()
}
