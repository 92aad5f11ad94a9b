// Stand-in for the tasks library's completion source, task factory and continuation.
package taskkit

import com.google.android.gms.tasks.Task

typealias CompletionSource<T> = tasks.TaskSource<T>

object TaskFactory {
    fun failed(error: Exception) = Task<Any?>().apply { complete(null, error) }
}

fun interface TaskContinuation {
    fun proceed(task: Task<*>): Any
}
