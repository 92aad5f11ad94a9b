package app.observable

import app.camera.impl.Observable
import java.util.concurrent.Executor

class OperationException(message: String?, cause: Throwable?) : Exception(message, cause)

class ResultCompleter : concurrent.FutureAdapter.Completer() {
    fun fail(error: OperationException) = setException(error)
}

class StateObservable {
    /** The current value and its observers, each with the executor it is told on. */
    class Snapshot(var value: Any?) {
        val observers = HashMap<Observable.Observer, Executor>()
    }
}
