// Stand-in for an async job library (outside code): a job's future, executor and completion callback.
package job

import java.util.concurrent.CompletableFuture
import java.util.concurrent.Executor
import java.util.function.BiConsumer

class AsyncJob(val executor: Executor) {
    private val future = CompletableFuture<Any?>()
    var outcome: Any? = null

    fun future() = future
}

class AsyncJobCallback(private val job: AsyncJob) : BiConsumer<Any?, Throwable?> {
    override fun accept(value: Any?, error: Throwable?) {
        job.outcome = error ?: value
    }
}
