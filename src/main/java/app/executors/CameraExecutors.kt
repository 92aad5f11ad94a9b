package app.executors

import java.util.concurrent.Executor

object CameraExecutors {
    @JvmStatic fun direct() = Executor { it.run() }
}
