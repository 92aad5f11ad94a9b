// Stand-in for the callback-to-future adapter's typed completer (hands on to concurrent.FutureAdapter); stand-in for a futures library's callback helper (outside code).; the callback-to-future resolver and its completer (a concurrent.FutureAdapter.Completer).
package futures

import java.util.concurrent.CancellationException
import java.util.concurrent.CompletableFuture
import java.util.concurrent.Executor
import java.util.function.BiConsumer

class FutureAdapter {
    /** Takes the completer that resolves a future; the return value labels the future. */
    fun interface Resolver {
        fun attachCompleter(completer: Completer<*>): Any
    }

    /** The typed view of the one completer, concurrent.FutureAdapter.Completer. */
    open class Completer<T> {
        private val future = concurrent.FutureAdapter.Completer()
        val done get() = future.done
        @Suppress("UNCHECKED_CAST") val value get() = future.value as T?
        val error get() = future.error

        fun set(value: T) = future.set(value)
        fun setException(error: Throwable) = future.setException(error)
        fun setCancelled() = future.setException(CancellationException())
        fun addCancellationListener(listener: Runnable, executor: Executor) =
            future.addListener({ if (future.error is CancellationException) listener.run() }, executor)
    }
}

object FutureUtils {
    fun <T> addCallback(future: CompletableFuture<T>, callback: BiConsumer<in T, in Throwable?>, executor: Executor) {
        future.whenCompleteAsync(callback, executor)
    }
}

object FutureCallbacks {
    fun interface Resolver {
        fun attachCompleter(completer: Completer): Any?
    }

    class Completer : concurrent.FutureAdapter.Completer()
}

typealias CancellableFuture = java.util.concurrent.Future<*>
