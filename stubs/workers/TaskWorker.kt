// Stand-in for a worker whose tasks report failures to it.
package workers

abstract class TaskWorker {
    abstract fun onTaskFailed(e: Exception)

    class Task(val owner: TaskWorker)
}
