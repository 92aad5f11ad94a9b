// Stand-in for the crash reporting SDK's entry point: the controller's report sources, no server.
package core

import tasks.TaskSource

class CrashReporter {
    val engine = Engine()

    class Engine {
        val controller = Controller()
    }

    /** reportAction gets whether unsent reports are sent; reportsHandled completes once they are handled. */
    class Controller {
        val reportAction = TaskSource<Boolean>()
        val reportsHandled = TaskSource<Any?>()
    }

    companion object {
        @JvmField var instance: CrashReporter? = null

        @JvmStatic fun getInstance() = checkNotNull(instance) { "The crash reporting component is not present." }
    }
}
