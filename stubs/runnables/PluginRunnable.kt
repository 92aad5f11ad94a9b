// Stand-in for a Firebase plugin's background work. Only kind 6 is built.
package runnables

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
