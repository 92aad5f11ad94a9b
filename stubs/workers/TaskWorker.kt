// Stand-in for a worker whose tasks report failures to it; the Firebase core plugin's background work.
package workers

abstract class TaskWorker {
    abstract fun onTaskFailed(e: Exception)

    class Task(val owner: TaskWorker)
}

/** Background work for a task source. Only kind 4 is built: sets a named app's automatic data collection. */
class BackgroundTask(val appName: String?, val enabled: Boolean?, val source: tasks.TaskSource<Any?>, val kind: Int) : Runnable {
    override fun run() {
        try {
            firebaseapps.AppInstance.getInstance(appName!!).dataCollectionEnabled = enabled
            source.setResult(null)
        } catch (e: Exception) {
            source.setException(e)
        }
    }
}
