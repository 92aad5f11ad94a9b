// Stand-in for the document store's local store (outside code): references, target records and the target cache, in memory.
package localstore

import android.util.SparseArray
import model.DocKey
import sortedsets.SortedKeySet

data class KeyReference(val key: DocKey, val targetId: Int)

class ReferenceSet {
    var byKey = SortedKeySet(compareBy<KeyReference>({ it.key.path }, { it.targetId }))
    var byTarget = SortedKeySet(compareBy<KeyReference>({ it.targetId }, { it.key.path }))
}

/** Documents that lost a reference wait here for garbage collection. */
class ReferenceDelegate {
    val orphaned = LinkedHashSet<DocKey>()
    fun removeReference(key: DocKey) { orphaned.add(key) }
}

class Persistence {
    private val delegate = ReferenceDelegate()
    fun referenceDelegate() = delegate
}

class TargetCache {
    val records = HashMap<Int, TargetRecord>()
    fun updateTarget(record: TargetRecord) { records[record.targetId] = record }
}

data class TargetRecord(
    val target: Any?, val targetId: Int, val sequenceNumber: Long, val purpose: Any?, val snapshotVersion: Long,
    val lastLimboFreeSnapshotVersion: Long, val resumeToken: Any?, val expectedCount: Int?
)

class ViewChange(val targetId: Int, val added: SortedKeySet<DocKey>, val removed: SortedKeySet<DocKey>, val fromCache: Boolean)

class SqliteStorage {
    val references = ReferenceSet()
    val persistence = Persistence()
    val targets = SparseArray<TargetRecord>()
    val targetCache = TargetCache()

    companion object {
        /** A record is written when it has a resume token and changed, or when there are changes to write. */
        @JvmStatic fun needsPersisting(old: TargetRecord, new: TargetRecord, changes: Any?) =
            changes != null || (new.resumeToken != null && new != old)
    }
}
