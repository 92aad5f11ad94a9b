// Stand-in for the video library's merged runnable: kind 9 frees a released encoder worker.
package runnables

import encoding.SourceController

class IndexedRunnable(val kind: Int, val target: Any) : Runnable {
    override fun run() {
        when (kind) {
            9 -> (target as SourceController.Worker).freed = true
        }
    }
}
