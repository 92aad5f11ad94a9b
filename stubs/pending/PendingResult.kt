// Stand-in for the futures library's listenable future (the one completer of concurrent.FutureAdapter) and its callback runner.
package pending

import futureutils.FutureCallback
import futureutils.FutureCallbacks

@Suppress("UNUSED_TYPEALIAS_PARAMETER")
typealias PendingResult<T> = concurrent.FutureAdapter.Completer

object PendingResults {
    fun CallbackRunner(future: PendingResult<*>, callback: FutureCallback) = FutureCallbacks.CallbackListener(future, callback)
}
