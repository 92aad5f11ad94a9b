// Stand-in for a crash reporter's user metadata: values in memory, writes kept by the store's writer.
package metadata

import java.util.concurrent.atomic.AtomicMarkableReference
import java.util.concurrent.atomic.AtomicReference

class Data(val values: MutableMap<String, String>)

class MetadataStore(val identifier: String) {
    val writer = Writer()

    class Writer {
        val writes = ArrayList<List<Any?>>()
        fun write(id: String, values: Map<String, String>, options: Any?) { writes += listOf(id, values, options) }
    }

    /** Data marked as changed, waiting for its [scheduled] write. */
    inner class PendingUpdate(data: Data, val options: Any?) {
        val current = AtomicMarkableReference(data, true)
        val scheduled = AtomicReference<Runnable?>()
        val outer get() = this@MetadataStore
    }
}
