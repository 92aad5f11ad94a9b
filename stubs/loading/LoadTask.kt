// Stand-in for the document store's bundle load task and its progress: a Task that also tells its progress listeners.
package loading

import com.google.android.gms.tasks.Task

data class LoadProgress(val documentsLoaded: Int, val totalDocuments: Int, val bytesLoaded: Long, val totalBytes: Long, val exception: Exception?, val state: State) {
    enum class State { RUNNING, SUCCESS }
}

class LoadTask : Task<LoadProgress>() {
    val progressListeners = ArrayList<util.ValueConsumer<LoadProgress>>()

    fun updateProgress(progress: LoadProgress) = progressListeners.forEach { it.accept(progress) }

    fun complete(progress: LoadProgress) {
        updateProgress(progress)
        complete(progress, null)
    }

    fun fail(e: Exception) = complete(null, e)
}
