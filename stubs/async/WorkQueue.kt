// Stand-in for the document store's async work queue: one thread that runs delayed timers.
package async

import java.util.concurrent.Executors
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit.MILLISECONDS

class WorkQueue {
    enum class TimerKind { GARBAGE_COLLECTION }

    class DelayedTask(val kind: TimerKind, val task: Runnable, val future: ScheduledFuture<*>)

    private val thread by lazy { Executors.newSingleThreadScheduledExecutor() }

    fun schedule(kind: TimerKind, delayMs: Long, task: Runnable) = DelayedTask(kind, task, thread.schedule(task, delayMs, MILLISECONDS))
}
