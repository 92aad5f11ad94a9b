/*
 * Creates the local store's SQLite tables and wraps them with helpers for transactions, bundle
 * metadata and stream tokens. LocalCache builds the tables first, then the helpers that write to
 * them. SqlPersistence runs work inside one transaction that commits only when the work returns
 * normally.
 */
package app.local

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import app.bundle.BundleInfo
import com.google.firebase.firestore.f_2
import com.google.protobuf.h_2
import java.util.function.Supplier

/** The local store's tables: bundles, the stream token, the field index configuration and the mutation batches. */
class LocalCache(val db: SQLiteDatabase) {
    init {
        for (t in listOf("bundles (bundle_id TEXT PRIMARY KEY, create_time INTEGER, schema_version INTEGER)",
            "mutation_queues (uid TEXT PRIMARY KEY, last_stream_token BLOB)", "index_configuration (collection_group TEXT, field_path TEXT)",
            "mutations (batch_id INTEGER PRIMARY KEY, local_write_time INTEGER, mutations TEXT)"))
            // IF NOT EXISTS lets the same database be opened again without error or loss of rows.
            db.execSQL("CREATE TABLE IF NOT EXISTS $t")
    }
    val persistence = SqlPersistence(db)
    val bundleCache = BundleCache(db)
    val mutationQueue = MutationQueue(db, "")
}

class SqlPersistence(private val db: SQLiteDatabase) {
    fun runTransaction(action: String, task: Runnable) {
        db.beginTransaction()
        // An exception skips setTransactionSuccessful, so endTransaction rolls the work back and
        // the exception propagates.
        try { task.run(); db.setTransactionSuccessful() } finally { db.endTransaction() }
    }

    fun runUpdate(action: String, task: Runnable) = runTransaction(action, task)

    fun runQuery(action: String, query: Supplier<*>): Any? {
        var result: Any? = null
        // Captures the supplier's value inside the transaction and returns it once the transaction
        // commits.
        runTransaction(action) { result = query.get() }
        return result
    }

    @Suppress("UNCHECKED_CAST")
    fun <T> runTransaction(action: String, task: java.util.concurrent.Callable<T>): T = runQuery(action) { task.call() } as T

    companion object {
        /** Deletes the instance's database file. */
        @JvmStatic fun clearPersistence(context: Any?, databaseId: Any?, persistenceKey: Any?) {
            // For key k and id d, the file is firestore.k.d; a missing file is not an error.
            val name = "firestore.$persistenceKey.$databaseId"
            val ctx = context as Context
            if (ctx.getDatabasePath(name).exists() && !ctx.deleteDatabase(name)) throw f_2("Failed to clear persistence: $name", f_2.a_2.UNKNOWN, null)
        }
    }
}

class BundleCache(private val db: SQLiteDatabase) {
    /**
     * Keyed by bundle_id, so saving the same bundle again replaces its row.
     */
    fun saveBundleMetadata(info: BundleInfo) =
        db.execSQL("INSERT OR REPLACE INTO bundles VALUES (?, ?, ?)", arrayOf(info.id, info.createTime, info.version))
}

class MutationQueue(private val db: SQLiteDatabase, private val uid: String) {
    fun setLastStreamToken(token: h_2) =
        db.execSQL("INSERT OR REPLACE INTO mutation_queues VALUES (?, ?)", arrayOf(uid, token.bytes))
}
