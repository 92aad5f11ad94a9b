// Stand-in for the Firestore instance: the fields its client is built from; its document and query references and snapshots; its client provider; a() waits for pending writes and j() terminates (no backend: nothing is ever pending).
package com.google.firebase.firestore

import firestoreutil.TransformFunction

class FirebaseFirestore(
    val a: TransformFunction, val b: Any?, val c: Any?, val d: Any?,
    val e: Any?, val f: Any?, val j: Settings, val l: Any?
) {
    val k = ClientProvider(a)
    var terminated = false

    fun a() = done()
    fun j() = done().also { terminated = true }
    private fun done() = tasks.TaskSource<Void>().apply { setResult(null) }.task

    class Settings(val a: String, val b: Boolean)
}

class c_2(@JvmField val a: Any?, @JvmField val b: FirebaseFirestore)

class d_2(val firestore: FirebaseFirestore, val key: Any?, val document: h5.g_2?, val fromCache: Boolean, val pendingWrites: Boolean)

class h_2(@JvmField val a: Any?, @JvmField val b: FirebaseFirestore)

class j_2(val query: h_2, val snapshot: e5.W_2?, val firestore: FirebaseFirestore)

/** Settings: [e] the cache settings, [c] whether persistence is on. */
class g_2(@JvmField val c: Boolean, @JvmField val e: Any?)

class f_2(message: String?, @JvmField val code: a_2, cause: Throwable?) : Exception(message, cause) {
    enum class a_2 { UNKNOWN }
}

object FirestoreRegistrar {
    @JvmStatic fun a(container: app.bridge2.ComponentContainer) = FirestoreComponents(container)
}

class FirestoreComponents(container: app.bridge2.ComponentContainer)

/** Builds the client once, on first use, with the instance's client function and its own work queue. */
class ClientProvider(private val build: TransformFunction) {
    private val queue = firestoreutil.WorkQueue()
    lateinit var core: firestorecore.FirestoreClient

    fun ensureStarted() {
        if (!::core.isInitialized) core = build.transform(queue) as firestorecore.FirestoreClient
    }
}
