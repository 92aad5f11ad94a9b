// Stand-in for a Firebase plugin's background work. Only kind 6 is built; stand-in for the video library's merged runnable: kind 9 frees a released encoder worker.
package runnables

import encoding.SourceController
import firebaseplugin.FirebasePluginApi
import tasks.TaskSource

class PluginRunnable(
    val api: FirebasePluginApi,
    val arguments: Map<String, Any?>,
    val source: TaskSource<Any?>,
    val kind: Int
) : Runnable {
    override fun run() {
        api.arguments = arguments
        source.setResult(null)
    }
}

class IndexedRunnable(val kind: Int, val target: Any) : Runnable {
    override fun run() {
        when (kind) {
            9 -> (target as SourceController.Worker).freed = true
        }
    }
}
