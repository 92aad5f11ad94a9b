/*
 * A running task holding the completer that its future's outcome goes to.
 */
package app.dispatch3

import futures.FutureAdapter

class CallableFuture {
    class RunningTask(val future: FutureAdapter.Completer<Any?>)
}
