// Stand-in for the listenable future of the futures library, and its callback runner.
package b4

import futureutils.FutureCallback
import futureutils.FutureCallbacks
import java.util.concurrent.Executor

interface d_2<T> {
    val value: Any?
    val error: Throwable?

    /** Runs [listener] on [executor] once the future is done. */
    fun a(listener: Runnable, executor: Executor)
}

object c_2 {
    class a_2(future: d_2<*>, callback: FutureCallback) : Runnable by FutureCallbacks.CallbackListener(future, callback)
}
