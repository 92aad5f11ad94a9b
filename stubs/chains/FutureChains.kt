// Stand-in for the camera library's future chaining helper.
package chains

import futures.FutureCallbacks
import java.util.concurrent.Executor
import pending.PendingResult

object FutureChains {
    /** Completes [completer] with the outcome of [future], on [executor]. Cancellation is not modelled. */
    fun propagate(propagateCancellation: Boolean, future: PendingResult<*>, completer: FutureCallbacks.Completer, executor: Executor) {
        future.addListener({
            val error = future.error
            if (error != null) completer.setException(error) else completer.set(future.value)
        }, executor)
    }
}
