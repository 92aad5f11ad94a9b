// Stand-in for the Firestore instance: the fields its client is built from; its document and query references and snapshots; its client provider; a() waits for pending writes and j() terminates (no backend: nothing is ever pending).
package com.google.firebase.firestore

import firestoreutil.TransformFunction

class FirebaseFirestore(
    val a: TransformFunction, val b: Any?, val c: Any?, val d: Any?,
    val e: Any?, val f: Any?, val j: Settings, val l: Any?
) {
    val k = ClientProvider(a)
    val h = UserDataReader()
    var terminated = false
    /** The index configuration set by i(json); the writes committed, in order (no backend receives them). */
    var indexes: org.json.JSONObject? = null
    val writes = ArrayList<Any?>()

    fun d(path: String?) = c_2(model.DocKey(path!!), this)
    fun i(json: String?) = tasks.TaskSource<Void>().apply { try { indexes = org.json.JSONObject(json!!); setResult(null) } catch (e: Exception) { setException(e) } }.task
    fun k(reference: c_2) = require(reference.b === this) { "Provided document reference is from a different Cloud Firestore instance." }
    fun write(mutations: List<Any?>) = done().also { writes.addAll(mutations) }

    fun a() = done()
    fun j() = done().also { terminated = true }
    private fun done() = tasks.TaskSource<Void>().apply { setResult(null) }.task

    class Settings(val a: String, val b: Boolean)
}

class c_2(@JvmField val a: Any?, @JvmField val b: FirebaseFirestore) {
    /** Sets the document as one write batch does. */
    fun e(data: Any?, options: app.firestore.MergeOptions) = app.firestore.WriteBatchWrapper(b).apply { set(this@c_2, data, options) }.commit()
}

/** Parses update data: the field mask of its top-level keys, the data, no transforms. */
class UserDataReader {
    class Parsed(val fieldMask: app.mutation.FieldMask, val data: app.model.DocumentData, val transforms: List<Any?>)
    fun i(data: Any?) = (data as Map<*, *>).let { Parsed(app.mutation.FieldMask(it.keys.map(Any?::toString).toSet()), app.model.DocumentData(it), emptyList()) }
}

class d_2(val firestore: FirebaseFirestore, val key: Any?, val document: h5.g_2?, val fromCache: Boolean, val pendingWrites: Boolean)

class h_2(@JvmField val a: Any?, @JvmField val b: FirebaseFirestore)

class j_2(val query: h_2, val snapshot: e5.W_2?, val firestore: FirebaseFirestore)

/** Settings: [e] the cache settings, [c] whether persistence is on. */
class g_2(@JvmField val c: Boolean, @JvmField val e: Any?)

open class f_2(message: String?, @JvmField val code: a_2, cause: Throwable?) : Exception(message, cause) {
    enum class a_2 { UNKNOWN, INVALID_ARGUMENT }
}

object FirestoreRegistrar {
    @JvmStatic fun a(container: app.bridge2.ComponentContainer) = FirestoreComponents(container)
}

class FirestoreComponents(val container: app.bridge2.ComponentContainer)

/** Builds the client once, on first use, with the instance's client function and its own work queue. */
class ClientProvider(private val build: TransformFunction) {
    private val queue = firestoreutil.WorkQueue()
    lateinit var core: firestorecore.FirestoreClient

    fun a() = ensureStarted()

    fun ensureStarted() {
        if (!::core.isInitialized) core = build.transform(queue) as firestorecore.FirestoreClient
    }
}

/** f_2 under its plain name, with its own name for the code. */
class FirebaseFirestoreException(message: String, code: Code, cause: Throwable?) : f_2(message, f_2.a_2.valueOf(code.name), cause) {
    enum class Code { INVALID_ARGUMENT }
}
