// Stand-in for Firestore's client core: sync coordinator, remote store and local mutation queue, in memory.
package firestorecore

class FirestoreCore(val syncCoordinator: SyncCoordinator)

class SyncCoordinator(val remoteStore: RemoteStore, val localStore: LocalStore) {
    val pendingWriteTasks = HashMap<Int, MutableList<Any?>>()
}

class RemoteStore { var networkEnabled = true }

class LocalStore(val mutationQueue: MutationQueue)

class MutationQueue {
    val batchIds = ArrayList<Int>()
    fun lastPendingBatchId() = batchIds.maxOrNull() ?: -1
}
