// Stand-in for the document store's bundle reader, loader and records (outside code): length-prefixed JSON elements read from a stream, documents written to the local store; a named query and the query it keeps.
package bundles

import app.local.LocalCache
import java.io.InputStream
import loading.LoadProgress
import org.json.JSONObject

typealias BundleMetadata = app.bundle.BundleInfo

class BundleReader(val input: InputStream) {
    var metadata: BundleMetadata? = null
    var bytesRead = 0L

    /** The next element: its byte length in digits, then that many bytes of JSON. Metadata comes as BundleMetadata, others as their JSON; null at the end. */
    fun readElement(): Any? {
        val length = StringBuilder()
        var c = input.read()
        while (c != '{'.code) {
            if (c == -1) return if (length.isEmpty()) null else raiseError("Reached the end of bundle when a length string is expected.")
            length.append(c.toChar())
            c = input.read()
        }
        val bytes = ByteArray(length.toString().toInt()).also { it[0] = c.toByte() }
        var read = 1
        while (read < bytes.size) read += input.read(bytes, read, bytes.size - read).takeIf { it > 0 } ?: raiseError("Reached the end of bundle when more is expected.")
        bytesRead += length.length + bytes.size
        val json = JSONObject(String(bytes))
        val m = json.optJSONObject("metadata") ?: return json
        return BundleMetadata(m.getString("id"), m.optJSONObject("createTime")?.optLong("seconds") ?: 0, m.optInt("version"), m.optInt("totalDocuments"), m.optLong("totalBytes"))
    }

    fun raiseError(message: String): Nothing = throw IllegalArgumentException("Invalid bundle: $message")
}

class BundleLoader(private val localStore: LocalCache, private val metadata: BundleMetadata) {
    private val documents = LinkedHashMap<String, String>()
    private var bytesLoaded = 0L

    /** Counts the element's bytes; a document also counts as loaded and gives the new progress, other elements null. */
    fun addElement(element: Any, byteSize: Long): LoadProgress? {
        bytesLoaded += byteSize
        val doc = (element as JSONObject).optJSONObject("document") ?: return null
        documents[doc.getString("name")] = doc.optJSONObject("fields")?.toString() ?: "{}"
        return LoadProgress(documents.size, metadata.totalDocuments, bytesLoaded, metadata.totalBytes, null, LoadProgress.State.RUNNING)
    }

    /** Writes the documents to the store's documents table; returns them, name to fields, as the changes. */
    fun applyChanges(): Map<String, String> {
        for ((name, fields) in documents) localStore.db.execSQL("INSERT OR REPLACE INTO documents VALUES (?, ?)", arrayOf(name, fields))
        return documents
    }
}

data class StoredQuery(val query: Any?, val limit: txcore.QuerySpec.LimitKind)

data class QueryRecord(val name: String, val query: StoredQuery, val readTime: model.Version)
