// Stand-in for Firestore's local store and its LRU garbage collection: targets and orphaned documents held in memory with their sequence numbers; the references, target records and target cache a view change updates.
package localstore

import android.util.SparseArray
import java.util.Collections
import java.util.PriorityQueue
import model.DocKey
import sortedsets.SortedKeySet

typealias LocalStore = firestorecore.LocalStore

class CacheEntry(val targetId: Int, val sequenceNumber: Long)

/** Offers sequence numbers to the buffer: kind 0 those of targets, kind 1 those of orphaned documents. */
class BufferAdder(val kind: Int, val buffer: LruGarbageCollector.RollingSequenceNumberBuffer) {
    fun accept(sequenceNumber: Long) = buffer.addElement(sequenceNumber)
}

typealias DocumentBufferAdder = BufferAdder

class LruDelegate {
    val targets = ArrayList<CacheEntry>()
    val orphanedDocuments = HashMap<String, Long>()
    var currentSequenceNumber = 0L

    /** A document that lost a reference is orphaned at the current sequence number. */
    fun removeReference(key: DocKey) { orphanedDocuments[key.path] = currentSequenceNumber }

    fun getSequenceNumberCount() = targets.size + orphanedDocuments.size

    /** Eight bytes for each sequence number held. */
    fun getByteSize() = 8L * getSequenceNumberCount()

    fun forEachTarget(adder: BufferAdder) = targets.forEach { adder.accept(it.sequenceNumber) }

    fun forEachOrphanedDocument(adder: DocumentBufferAdder) = orphanedDocuments.values.forEach { adder.accept(it) }

    /** Removes the targets at or below the bound that are not active; returns how many. */
    fun removeTargets(upperBound: Long, activeTargets: SparseArray<CacheEntry>): Int {
        val before = targets.size
        targets.removeAll { it.sequenceNumber <= upperBound && activeTargets.get(it.targetId) == null }
        return before - targets.size
    }

    fun removeOrphanedDocuments(upperBound: Long): Int {
        val before = orphanedDocuments.size
        orphanedDocuments.values.removeAll { it <= upperBound }
        return before - orphanedDocuments.size
    }
}

class LruGarbageCollector(val delegate: Any, val params: Params) {
    class Params(val minBytesThreshold: Long)

    class Results(val hasRun: Boolean = false, val sequenceNumbersCollected: Int = 0, val targetsRemoved: Int = 0, val documentsRemoved: Int = 0)

    /** Keeps the smallest maxElements sequence numbers; peek() gives the largest of them. */
    class RollingSequenceNumberBuffer(private val maxElements: Int) {
        val queue = PriorityQueue<Long>(maxElements, Collections.reverseOrder())

        fun addElement(sequenceNumber: Long) {
            if (queue.size < maxElements) queue.add(sequenceNumber)
            else if (sequenceNumber < queue.peek()!!) { queue.poll(); queue.add(sequenceNumber) }
        }
    }
}

data class KeyReference(val key: DocKey, val targetId: Int)

class ReferenceSet {
    var byKey = SortedKeySet(compareBy<KeyReference>({ it.key.path }, { it.targetId }))
    var byTarget = SortedKeySet(compareBy<KeyReference>({ it.targetId }, { it.key.path }))
}

class Persistence {
    private val delegate = LruDelegate()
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
