// Stand-in for the tasks library: completion sources over one Task, a continuation and a failure listener.
package tasks

import com.google.android.gms.tasks.Task

fun interface TaskContinuation {
    fun onCrashlyticsReport(task: Task<*>): Boolean
}

open class TaskSource<T> {
    @JvmField val task = Task<T>()
    fun setResult(value: T?) = task.complete(value, null)
    fun setException(error: Exception) = task.complete(null, error)
    fun trySetResult(value: T?) = task.complete(value, null)
    fun d(value: T?) = setResult(value)
}

/** The untyped source the plugins complete; reads back through its task. */
class CompletionSource : TaskSource<Any?>() {
    val isComplete get() = task.m() || task.exception != null
    val result get() = task.result
    val exception get() = task.exception
}

fun interface FailureListener {
    fun onFailure(e: Exception)
}

object TaskWaiter {
    /** Blocks until the task completes; returns its result or throws its error in an ExecutionException. */
    @JvmStatic fun <T> await(task: Task<T>): T? {
        val latch = java.util.concurrent.CountDownLatch(1)
        task.addOnCompleteListener { latch.countDown() }
        latch.await()
        task.exception?.let { throw java.util.concurrent.ExecutionException(it) }
        return task.result
    }
}

typealias PendingTask = Task<Any?>
typealias TaskCompletion = CompletionSource
typealias TaskUtils = TaskWaiter
