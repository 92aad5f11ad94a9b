package app.concurrent

class CallbackFutures {
    fun interface Resolver {
        fun attachStreamUpdate(completer: Completer<Any?>): Any?
    }

    /** The camera's name for the one typed completer. */
    class Completer<T> : futures.FutureAdapter.Completer<T>()
}
