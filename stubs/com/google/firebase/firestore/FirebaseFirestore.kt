// Stand-in for the Firestore instance: the fields its client is built from; its client provider.
package com.google.firebase.firestore

import firestoreutil.TransformFunction

class FirebaseFirestore(
    val a: TransformFunction, val b: Any?, val c: Any?, val d: Any?,
    val e: Any?, val f: Any?, val j: Settings, val l: Any?
) {
    val k = ClientProvider(a)

    class Settings(val a: String, val b: Boolean)
}

/** Builds the client once, on first use, with the instance's client function and its own work queue. */
class ClientProvider(private val build: TransformFunction) {
    private val queue = firestoreutil.WorkQueue()
    lateinit var core: firestorecore.FirestoreClient

    fun ensureStarted() {
        if (!::core.isInitialized) core = build.transform(queue) as firestorecore.FirestoreClient
    }
}
