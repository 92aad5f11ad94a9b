// Stand-in for the document store's schema migration step over its SQLite database (also named SchemaUpgrade), and its local engine: garbage collection runs inside a transaction.
package local

import android.database.sqlite.SQLiteDatabase
import async.WorkQueue
import java.util.function.Supplier

class SchemaMigration(val db: SQLiteDatabase)

class LocalEngine(val collector: GarbageCollector = GarbageCollector()) {
    val persistence = Persistence()

    class Persistence { fun runTransaction(name: String, body: Supplier<*>) = synchronized(this) { body.get() } }
}

class GarbageCollector {
    var collections = 0
    fun collect() = Results().also { collections++ }
    class Results

    class Scheduler(val engine: LocalEngine, val queue: WorkQueue) {
        val outer = engine.collector
        var hasRun = false
        var pending: WorkQueue.DelayedTask? = null
    }

    companion object {
        const val INTERVAL = 300_000L
    }
}

typealias SchemaUpgrade = SchemaMigration
