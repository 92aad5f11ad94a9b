/*
 * CompletionSource is tasks.TaskSource with nothing added, and TaskContinuation maps a Play
 * Services Task to a result of type R.
 */
package app.tasks

import tasks.TaskSource

class CompletionSource<T> : TaskSource<T>()

typealias FailureListener = tasks.FailureListener

typealias TaskSource<T> = tasks.TaskSource<T>

fun interface TaskContinuation<A, R> {
    fun afterTask(task: com.google.android.gms.tasks.Task<A>): R
}
