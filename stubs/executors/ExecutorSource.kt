// Stand-in for the futures library's executors.
package executors

import java.util.concurrent.Executor

object ExecutorSource {
    /** Runs each task at once on the calling thread. */
    fun direct() = Executor { it.run() }
}
