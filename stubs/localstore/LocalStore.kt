// Stand-in for Firestore's local store and its LRU garbage collection: targets and orphaned documents held in memory with their sequence numbers.
package localstore

import android.util.SparseArray
import java.util.Collections
import java.util.PriorityQueue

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
