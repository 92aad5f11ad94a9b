// Stand-in for the CameraX executors: the direct executor.
package J

import java.util.concurrent.Executor

object b_2 {
    @JvmStatic fun a(): Executor = executors.ExecutorSource.direct()
}
