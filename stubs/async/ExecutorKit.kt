// Stand-in for the document store's executors and its async work queue (one thread that runs delayed timers); a mapper.
package async

import java.util.concurrent.Executor
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit.MILLISECONDS

object ExecutorKit {
    val DIRECT = Executor { it.run() }
}

class WorkQueue {
    enum class TimerKind { GARBAGE_COLLECTION }

    class DelayedTask(val kind: TimerKind, val task: Runnable, val future: ScheduledFuture<*>)

    private val thread by lazy { Executors.newSingleThreadScheduledExecutor() }

    fun schedule(kind: TimerKind, delayMs: Long, task: Runnable) = DelayedTask(kind, task, thread.schedule(task, delayMs, MILLISECONDS))
}

fun interface Mapper {
    fun map(value: Any?): Any?
}
