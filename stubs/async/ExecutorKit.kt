// Stand-in for the document store's executors.
package async

import java.util.concurrent.Executor

object ExecutorKit {
    val DIRECT = Executor { it.run() }
}
