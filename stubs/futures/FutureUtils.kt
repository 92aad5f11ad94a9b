// Stand-in for a futures library's callback helper (outside code).
package futures

import java.util.concurrent.CompletableFuture
import java.util.concurrent.Executor
import java.util.function.BiConsumer

object FutureUtils {
    fun <T> addCallback(future: CompletableFuture<T>, callback: BiConsumer<in T, in Throwable?>, executor: Executor) {
        future.whenCompleteAsync(callback, executor)
    }
}
