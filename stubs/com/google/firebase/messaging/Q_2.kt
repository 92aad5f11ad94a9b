// Stand-in for an obfuscated Firebase Messaging holder of a completion source; stand-in for the messaging SDK's client-event encoder.
package com.google.firebase.messaging

import android.content.Intent
import encoding.ProtoEncoder
import messaging.ClientEventExtension
import tasks.TaskSource

class Q_2 {
    class a_2(@JvmField val a: Intent = Intent()) {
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
