// Stand-in for the document store's client (outside code; no backend): its remote store, persistence, schedulers and sync engine.
package client

import persistence.SqlitePersistence
import remote.OnlineStateTracker

typealias OnlineState = sync.OnlineState

class DocumentClient(val remoteStore: RemoteStore, val persistence: SqlitePersistence, val gcScheduler: Scheduler?, val indexBackfiller: Scheduler?) {
    val syncEngine by lazy { SyncEngine(app.local.LocalCache(persistence.db)) }
}

/** Hands each batch of changed documents to the listener (the query views). */
class SyncEngine(val localStore: app.local.LocalCache) {
    var listener: util.ValueConsumer<Any?>? = null

    fun emitChanges(changes: Any?, remoteEvent: Any?) = listener?.accept(changes)
}

class RemoteStore(val datastore: Datastore, val stateTracker: OnlineStateTracker) {
    val pendingRunner = PendingRunner()
    var networkEnabled = true
    var streamsRunning = true

    fun stopStreams() { streamsRunning = false }
}

class PendingRunner {
    var scheduledTask: Runnable? = null
}

class Datastore(val connection: Connection)
class Connection(val channelSource: ChannelSource)
class ChannelSource(val channelTask: com.google.android.gms.tasks.Task<*>)

class Scheduler {
    var running = true

    fun stop() { running = false }
}
