package app.tasks

import com.google.android.gms.tasks.Task

class CompletionSource<T> {
    @JvmField val task = Task<T>()

    fun setResult(result: T?) = task.complete(result, null)

    fun setException(error: Exception) = task.complete(null, error)
}
