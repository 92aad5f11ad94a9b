package app.concurrent

import java.util.concurrent.CancellationException
import java.util.concurrent.Executor

object CallbackFutures {
    fun interface Resolver {
        fun attachStreamUpdate(completer: Completer<Any?>): Any?
    }

    /** The one completer (concurrent.FutureAdapter.Completer), which can also be cancelled. */
    class Completer<T> : concurrent.FutureAdapter.Completer() {
        fun setCancelled() = setException(CancellationException())

        fun addCancellationListener(listener: Runnable, executor: Executor) =
            addListener({ if (error is CancellationException) listener.run() }, executor)
    }
}
