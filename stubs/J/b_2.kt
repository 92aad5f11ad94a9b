// Stand-in for the camera library's executors.
package J

import java.util.concurrent.Executor

object b_2 {
    @JvmStatic fun a() = Executor { it.run() }
}
