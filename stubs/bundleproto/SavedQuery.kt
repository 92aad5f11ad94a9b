// Stand-in for the document store's bundled named query message, read from the wire: parent (1), structured query (2, here its collection id), limit type (3).
package bundleproto

import com.google.crypto.tink.shaded.protobuf.WireFields

class SavedQuery(private val f: WireFields) {
    enum class LimitMode { FIRST, LAST }

    fun getParent() = String(f.bytes(1).w())
    fun getStructuredQuery() = String(f.bytes(2).w())
    fun getLimitType() = LimitMode.values()[f.int(3)]

    companion object {
        fun parseFrom(bytes: ByteArray) = SavedQuery(WireFields(bytes))
    }
}
