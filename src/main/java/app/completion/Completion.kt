package app.completion

import app.concurrent.Future
import app.core.Payload
import deferred.DoneFuture
import java.util.concurrent.Executor

class Completion {
    /** A completion that already holds its value, so listeners run at once on their executor. */
    class Handle<V>(override val value: V) : Future<V>, DoneFuture.Result {
        fun addListener(listener: Runnable, executor: Executor) = executor.execute(listener)
    }
}

object Completions {
    @JvmStatic fun create(payload: Payload?) = Completion.Handle(payload)
}
