// Stand-in for an obfuscated Firebase Messaging holder of a completion source; stand-in for the messaging SDK's client-event encoder; stand-in for the messaging service and a store call listener; its auto-init flag and topics subscriber; its received message, notification-open handler and value producer; its sender id helper (no server); a shared-preferences queue.
package com.google.firebase.messaging

import android.content.Intent
import android.content.SharedPreferences
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import rpc.RpcCall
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

/** The messaging service: [b] finishes an intent once its task is done. */
class h_2 {
    val finished = ArrayList<Intent>()

    companion object {
        fun b(service: h_2, intent: Intent, task: Task<*>) { service.finished.add(intent) }
    }
}

/** Sends the request on the call the task gives; the reply or failure goes to the source. */
class o_2(client: Any, private val source: TaskSource<Any?>, private val request: Any) : OnCompleteListener<Any?> {
    override fun onComplete(task: Task<Any?>) {
        try { source.setResult((task.i() as RpcCall? ?: throw task.h()!!).send(request)) } catch (e: Exception) { source.setException(e) }
    }
}

/** The messaging SDK's instance: its app id (a), its token backend (b, no server) and its auto-init flag (f). */
class FirebaseMessaging(@JvmField val a: String = "", @JvmField val b: Rpc = Rpc {}) {
    @JvmField val f = AutoInit()

    class AutoInit(var enabled: Boolean = true) {
        fun b() = enabled
    }

    fun interface Rpc {
        fun c(senderId: String)
    }
}

/** The topics subscriber: f() starts its sync. */
class M_2 {
    var syncing = false
    fun f() { syncing = true }
}

class G_2(val a: SharedPreferences, val b: String, val c: String, val d: ArrayDeque<String>)

/** Pending requests by key; the object is their lock. */
class D_2 {
    val b = HashMap<String, Any?>()
}

/** A received message: its fields as a map; F() is its notification part. */
class RemoteMessage(val map: Map<String, Any?>) {
    fun F() = map["notification"]
}

/** Takes the intents of opened notifications. */
class l_2 {
    val opened = ArrayList<Intent>()
    fun a(intent: Intent) { opened.add(intent) }
}

/** Produces a value on demand (the work may throw). */
class s_2(private val work: java.util.concurrent.Callable<Any?>) {
    fun a(): Any? = work.call()
}

object u_2 {
    /** The sender id: the project number, second field of the app id. */
    @JvmStatic fun b(appId: String) = appId.split(":")[1]
}
