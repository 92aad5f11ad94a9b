package app.local

import android.content.ContentValues
import app.common.Timestamp
import app.model.DocumentKey
import app.mutation.Mutation
import java.util.concurrent.Callable

/** Writes one batch of mutations locally: a row of the mutations table, whose id is the batch id. */
class WriteMutationsTask(val localStore: LocalCache, val keys: HashSet<DocumentKey>, val mutations: List<Mutation>, val timestamp: Timestamp) : Callable<WriteResult> {
    override fun call(): WriteResult {
        val row = ContentValues().apply { put("local_write_time", timestamp.date.time); put("mutations", mutations.joinToString()) }
        return WriteResult(localStore.db.insertOrThrow("mutations", null, row).toInt(), keys)
    }
}

/** The batch written and the keys of the documents it changes. */
class WriteResult(val batchId: Int, val changes: Set<DocumentKey>)
