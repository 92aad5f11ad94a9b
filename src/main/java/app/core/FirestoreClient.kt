package app.core

import app.local.LocalCache

class FirestoreClient(val syncEngine: SyncEngine)

/** Applies local writes and emits the changed documents to its listener. */
class SyncEngine(val localStore: LocalCache, val remoteStore: RemoteStore) {
    var listener: ((Any?) -> Unit)? = null
    val callbacks = HashMap<Any?, Any?>()
    var currentUser: Any? = null

    fun checkCallback(method: String) = check(listener != null) { "Trying to call $method before setting callback" }
    fun emitChanges(changes: Any?, remoteEvent: Any?) = listener!!(changes)
}

/** Queues, in order, the locally written batches not yet in the write pipeline (no backend sends them). */
class RemoteStore(private val localStore: LocalCache) {
    val writePipeline = ArrayList<Int>()

    fun fillWritePipeline() = localStore.db.rawQuery("SELECT batch_id FROM mutations WHERE batch_id > ? ORDER BY batch_id",
        arrayOf("${writePipeline.lastOrNull() ?: -1}")).use { while (it.moveToNext()) writePipeline.add(it.getInt(0)) }
}
