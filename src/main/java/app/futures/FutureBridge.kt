package app.futures

class FutureBridge {
    /** Gets the completion of a new future and returns the future's label. */
    fun interface Starter<T> {
        fun start(completion: Completion<T>): Any?
    }

    /** The completer of futures.FutureAdapter under this name. */
    class Completion<T> : futures.FutureAdapter.Completer<T>()
}
