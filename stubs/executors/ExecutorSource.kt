// Stand-in for the futures library's executors (the direct one is async.ExecutorKit.DIRECT); the camera library's main-thread executor (hands on to runtime.UiExecutor).
package executors

import java.util.concurrent.Executor

object ExecutorSource {
    /** Runs each task at once on the calling thread. */
    fun direct() = async.ExecutorKit.DIRECT
}

object MainExecutors {
    @JvmStatic fun mainThread(): Executor = runtime.UiExecutor.INSTANCE
}
