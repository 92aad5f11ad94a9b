/*
 * Forwards a future's result, failure or cancellation into a completer. With cancelBack,
 * cancelling the completer cancels the future.
 */
package app.futurechain

import app.futures.ObservableFuture
import futures.FutureAdapter
import java.util.concurrent.CancellationException
import java.util.concurrent.ExecutionException
import java.util.concurrent.Executor

object FutureChains {
    /** Completes [completer] with the future's outcome; with [cancelBack], cancelling the completer cancels the future. */
    @JvmStatic fun <T> propagate(cancelBack: Boolean, future: ObservableFuture<T>, completer: FutureAdapter.Completer<Any?>, executor: Executor) {
        future.addListener({
            // A failed future passes its cause, or the ExecutionException itself when it has none;
            // cancellation becomes setCancelled.
            try { completer.set(future.get()) }
            catch (e: ExecutionException) { completer.setException(e.cause ?: e) }
            catch (e: CancellationException) { completer.setCancelled() }
        }, executor)
        if (cancelBack) completer.addCancellationListener({ future.cancel(true) }, executor)
    }
}
