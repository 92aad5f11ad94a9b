/*
 * A CompletableFuture that runs listeners on an executor once it completes, normally or
 * exceptionally.
 */
package app.futures

import java.util.concurrent.CompletableFuture
import java.util.concurrent.Executor

class ObservableFuture<T> : CompletableFuture<T>() {
    fun addListener(listener: Runnable, executor: Executor) { whenCompleteAsync({ _, _ -> listener.run() }, executor) }
}
