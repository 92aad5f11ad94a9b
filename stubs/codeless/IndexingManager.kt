// Stand-in for the social SDK's codeless app-indexing manager: session id and flags in memory.
package codeless

import java.util.concurrent.atomic.AtomicBoolean

object IndexingManager {
    private val id = java.util.UUID.randomUUID().toString()
    val indexingEnabled = AtomicBoolean(false)
    var currentSession: Any? = null
    var indexer: Indexer? = null
    var checkingSession = false

    fun sessionId() = id

    fun interface Indexer { fun schedule() }
}
