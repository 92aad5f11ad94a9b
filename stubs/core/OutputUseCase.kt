// Stand-in for the camera library's output use case and focus-metering result (a device: state in memory); stand-in for the crash reporting SDK's entry point: the controller's report sources, no server.
package core

import android.util.Rational
import app.channel.CameraRotationState
import tasks.TaskSource

class ActionResult(val successful: Boolean)

class OutputUseCase(val config: CameraRotationState, var aspectRatio: Rational?) {
    /** Sets the target rotation; true when it changed. */
    fun applyRotation(rotation: Int): Boolean {
        if (config.targetRotation(-1) == rotation) return false
        config.rotation = rotation
        return true
    }
}

class CrashReporter {
    val engine = Engine()

    class Engine {
        val controller = Controller()
    }

    /** reportAction gets whether unsent reports are sent; reportsHandled completes once they are handled. */
    class Controller {
        val reportsHandled = TaskSource<Any?>()
        /** No reports are kept, so once the action is decided there are none left to handle. */
        val reportAction = TaskSource<Boolean>().also { it.task.addOnCompleteListener { reportsHandled.trySetResult(null) } }
    }

    companion object {
        @JvmField var instance: CrashReporter? = null

        @JvmStatic fun getInstance() = checkNotNull(instance) { "The crash reporting component is not present." }
    }
}
