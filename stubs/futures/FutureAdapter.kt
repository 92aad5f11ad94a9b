// Stand-in for the callback-to-future adapter's completer: holds the value or failure it is given, once; stand-in for a futures library's callback helper (outside code).
package futures

import java.util.concurrent.CompletableFuture
import java.util.concurrent.Executor
import java.util.function.BiConsumer

class FutureAdapter {
    class Completer<T> {
        var done = false
        var value: T? = null
        var error: Throwable? = null

        fun set(value: T): Boolean = complete { this.value = value }
        fun setException(error: Throwable): Boolean = complete { this.error = error }

        private fun complete(store: () -> Unit): Boolean {
            if (done) return false
            store()
            done = true
            return true
        }
    }
}

object FutureUtils {
    fun <T> addCallback(future: CompletableFuture<T>, callback: BiConsumer<in T, in Throwable?>, executor: Executor) {
        future.whenCompleteAsync(callback, executor)
    }
}
