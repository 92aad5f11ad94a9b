// Stand-in for the tasks library's completion source and task factory.
package taskkit

import com.google.android.gms.tasks.Task

typealias CompletionSource<T> = tasks.TaskSource<T>

object TaskFactory {
    fun failed(error: Exception) = Task<Any?>().apply { complete(null, error) }
}
