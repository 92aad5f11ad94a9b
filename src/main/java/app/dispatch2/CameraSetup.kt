package app.dispatch2

import android.content.Context
import futures.FutureAdapter
import java.util.concurrent.Executor

/** The camera's setup: its executor runs the init attempts. */
class CameraSetup(val executor: Executor)

/** One attempt to initialise the camera (a device with nothing to set up here): it sets the completer. */
class InitAttempt(
    val setup: CameraSetup, val context: Context, val executor: Executor, val completer: FutureAdapter.Completer<*>, val startMs: Long
) : Runnable {
    @Suppress("UNCHECKED_CAST")
    override fun run() {
        (completer as FutureAdapter.Completer<Any?>).set(null)
    }
}
