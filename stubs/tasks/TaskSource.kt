// Stand-in for the tasks library: a completion source and a continuation.
package tasks

import com.google.android.gms.tasks.Task

fun interface TaskContinuation {
    fun onCrashlyticsReport(task: Task<*>): Boolean
}

class TaskSource<T> {
    val task = Task<T>()
    fun setResult(value: T?) = task.complete(value, null)
    fun d(value: T?) = setResult(value)
}
