// Stand-in for the Firestore instance: the fields its client is built from; a() waits for pending writes and j() terminates (no backend: nothing is ever pending).
package com.google.firebase.firestore

import firestoreutil.TransformFunction

class FirebaseFirestore(
    val a: TransformFunction, val b: Any?, val c: Any?, val d: Any?,
    val e: Any?, val f: Any?, val j: Settings, val l: Any?
) {
    val k = Any()
    var terminated = false

    fun a() = done()
    fun j() = done().also { terminated = true }
    private fun done() = tasks.TaskSource<Void>().apply { setResult(null) }.task

    class Settings(val a: String, val b: Boolean)
}

class f_2(message: String) : Exception(message)
