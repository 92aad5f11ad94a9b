package app.concurrent

class CallbackFutures {
    /** The camera's name for the one typed completer. */
    class Completer<T> : futures.FutureAdapter.Completer<T>()
}
