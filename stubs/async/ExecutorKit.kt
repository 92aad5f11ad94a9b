// Stand-in for the document store's executors and its async work queue (one thread that runs work in order and delayed timers); a mapper.
package async

import com.google.android.gms.tasks.Task
import java.util.concurrent.Callable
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

    private val thread by lazy { Executors.newSingleThreadScheduledExecutor { Thread(it).apply { isDaemon = true } } }

    /** Runs the work in order on the queue's thread; the task completes with its result. */
    fun enqueue(work: Callable<*>) = Task<Any?>().also { task ->
        thread.execute { try { task.complete(work.call(), null) } catch (e: Exception) { task.complete(null, e) } }
    }

    fun schedule(kind: TimerKind, delayMs: Long, task: Runnable) = DelayedTask(kind, task, thread.schedule(task, delayMs, MILLISECONDS))
}

fun interface Mapper {
    fun map(value: Any?): Any?
}
