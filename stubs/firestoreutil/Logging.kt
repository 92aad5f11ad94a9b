// Stand-in for Firestore's logger and its throttling executor.
package firestoreutil

import android.util.Log
import java.util.concurrent.Semaphore

object Logging {
    enum class Level { DEBUG, WARN }

    var level = Level.WARN

    fun warn(tag: String, message: String) { Log.w(tag, message) }
}

class BarrierExecutor(maxConcurrent: Int) {
    val permits = Semaphore(maxConcurrent)
}
