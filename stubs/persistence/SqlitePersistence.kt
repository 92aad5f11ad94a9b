// Stand-in for the document store's SQLite persistence (outside code): queues, documents and overlays in real tables.
package persistence

import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import auth.User

class SqlitePersistence(val db: SQLiteDatabase) {
    val documentCache = DocumentCache(db)

    init {
        db.execSQL("CREATE TABLE IF NOT EXISTS mutation_queues (uid TEXT PRIMARY KEY)")
        db.execSQL("CREATE TABLE IF NOT EXISTS batches (uid TEXT, path TEXT, batch_id INTEGER)")
        db.execSQL("CREATE TABLE IF NOT EXISTS documents (path TEXT PRIMARY KEY, contents TEXT)")
        db.execSQL("CREATE TABLE IF NOT EXISTS overlays (uid TEXT, path TEXT, batch_id INTEGER, PRIMARY KEY (uid, path))")
    }

    fun query(sql: String) = Query(db, sql)

    fun shutdown() = db.close()

    fun execute(sql: String, vararg args: Any) = db.execSQL(sql, args)

    /**
     * Ignores the user and returns a new IndexManager, where Firestore builds one per user.
     */
    fun userIndex(user: User) = IndexManager()

    fun mutationQueue(user: User, index: IndexManager) = SqliteMutationQueue(db, user.uid)

    fun userOverlays(user: User) = OverlayCache(db, user.uid)
}

class Query(private val db: SQLiteDatabase, private val sql: String) {
    fun cursor(): Cursor = db.rawQuery(sql, null)

    fun forEach(callback: RowCallback) = cursor().use { while (it.moveToNext()) callback.accept(it) }
}

class RowCallback(private val kind: Int, private val flag: Array<Boolean>) {
    fun accept(row: Cursor) {
        when (kind) {
            1 -> if (row.getString(0) == "BUILD_OVERLAYS") flag[0] = true
        }
    }
}

class DataMigrationTask(val persistence: SqlitePersistence)

class IndexManager

class DocumentCache(private val db: SQLiteDatabase) {
    fun getAll(keys: Set<String>) = keys.associateWith { key ->
        db.rawQuery("SELECT contents FROM documents WHERE path = ?", arrayOf(key)).use { if (it.moveToNext()) it.getString(0) else null }
    }
}

class SqliteMutationQueue(private val db: SQLiteDatabase, private val uid: String?) {
    class Batch(val id: Int, private val keys: Set<String>) {
        fun keys() = keys
    }

    fun allBatches(): List<Batch> {
        val keys = sortedMapOf<Int, MutableSet<String>>()
        db.rawQuery("SELECT batch_id, path FROM batches WHERE uid = ?", arrayOf(uid)).use {
            while (it.moveToNext()) keys.getOrPut(it.getInt(0)) { HashSet() }.add(it.getString(1))
        }
        return keys.map { (id, paths) -> Batch(id, paths) }
    }
}

class OverlayCache(private val db: SQLiteDatabase, private val uid: String?) {
    fun save(path: String, batchId: Int) =
        db.execSQL("INSERT OR REPLACE INTO overlays VALUES (?, ?, ?)", arrayOf(uid, path, batchId))
}

class OverlayRebuilder(
    documentCache: DocumentCache,
    private val queue: SqliteMutationQueue,
    private val overlays: OverlayCache,
    index: IndexManager
) {
    /** Saves for each document the largest batch that changes it. */
    fun rebuild(docs: Map<String, String?>) {
        // Only the batch id is saved, unlike Firestore's overlays, which also hold the mutation.
        // Batch ids come in ascending order and INSERT OR REPLACE keeps the last one, so batches 3
        // and 7 on the same path leave 7.
        for (batch in queue.allBatches()) for (key in batch.keys()) if (key in docs) overlays.save(key, batch.id)
    }
}

class SchemaUpgrader(val db: SQLiteDatabase)

class StorageTask(private val work: Runnable) {
    fun perform() = work.run()
}

class SqliteStorage(val firstTask: StorageTask, val secondTask: StorageTask)
