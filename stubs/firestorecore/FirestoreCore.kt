// Stand-in for Firestore's client core: sync coordinator, remote store and local mutation queue, in memory; stand-in for the Firestore core client (the sync backend is not rebuilt).
package firestorecore

import firestoreutil.WorkQueue

/**
 * Keeps client-core state in plain in-memory collections with no sync logic; FirestoreClient only
 * records termination, and verifyNotTerminated throws once terminated is set.
 */
class FirestoreCore(val syncCoordinator: SyncCoordinator) {
    val eventManager = EventManager()
}

class EventManager {
    val syncListeners = LinkedHashSet<SyncCallback>()
}

fun interface SyncCallback {
    fun onEvent(value: Any?, error: Any?)
}

class SyncCoordinator(val remoteStore: RemoteStore, val localStore: LocalStore) {
    val pendingWriteTasks = HashMap<Int, MutableList<Any?>>()
}

class RemoteStore { var networkEnabled = true }

class LocalStore(val mutationQueue: MutationQueue) {
    val entriesByTarget = android.util.SparseArray<localstore.CacheEntry>()
}

class MutationQueue {
    val batchIds = ArrayList<Int>()
    fun lastPendingBatchId() = batchIds.maxOrNull() ?: -1
}

class ComponentProvider {
    val remoteStore = RemoteStore()
}

data class DatabaseInfo(val databaseId: Any?, val persistenceKey: Any?, val host: String, val sslEnabled: Boolean)

data class FirestoreClient(
    val context: Any?, val databaseInfo: DatabaseInfo, val authProvider: Any?, val appCheckProvider: Any?,
    val queue: WorkQueue?, val metadataProvider: Any?, val components: ComponentProvider
) {
    var terminated = false
    val asyncQueue get() = queue!!

    fun verifyNotTerminated() = check(!terminated) { "The client has already been terminated" }
}
