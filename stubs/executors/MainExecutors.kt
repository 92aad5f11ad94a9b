// Stand-in for the camera library's executors: the main thread's hands on to runtime.UiExecutor.
package executors

import java.util.concurrent.Executor

object MainExecutors {
    @JvmStatic fun mainThread(): Executor = runtime.UiExecutor.INSTANCE
}
