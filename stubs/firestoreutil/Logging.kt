// Stand-in for Firestore's logger and its throttling executor; stand-in for Firestore utilities: a function and the work queue.
package firestoreutil

import android.util.Log
import java.util.concurrent.Semaphore

object Logging {
    enum class Level { DEBUG, WARN }

    var level = Level.WARN

    fun warn(tag: String, message: String) = app.dispatch2.Logger.warn(tag, message)

    fun isDebugEnabled() = level == Level.DEBUG

    fun debug(tag: String, message: String) { if (isDebugEnabled()) app.dispatch2.Logger.debug(tag, message) }
}

class BarrierExecutor(maxConcurrent: Int) {
    val permits = Semaphore(maxConcurrent)
}

fun interface TransformFunction {
    fun transform(value: Any?): Any?
}

typealias WorkQueue = async.WorkQueue
