// Stand-in for a task tracker: copies a finished task's outcome into its completion (a tasks.TaskSource).
package tasktracking

import com.google.android.gms.tasks.Task

typealias Completion = tasks.TaskSource<Any?>

object TaskTracker {
    fun complete(task: Task<Any?>, completion: Completion?) {
        val error = task.h()
        if (error == null) completion?.setResult(task.i()) else completion?.setException(error)
    }
}
