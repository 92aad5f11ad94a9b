/*
 * Runs one kind of plugin work chosen by number; only kind 5 does anything.
 */
package app.runner

import app.firebase.CoreBridge
import app.tasks.TaskSource

class PluginTask(val kind: Int, val owner: Any, val source: TaskSource<Any?>) : Runnable {
    override fun run() {
        when (kind) {
            // Both outcomes of initializeCore, its result or an Exception, settle the task source.
            5 -> try {
                source.setResult((owner as CoreBridge).initializeCore())
            } catch (e: Exception) {
                source.setException(e)
            }
        }
    }
}
