// Stand-in for an SDK's startup task (outside code): kind 4 hands the context to the startup work.
package startup

import android.content.Context

class StartupTask(private val kind: Int, private val context: Context) : Runnable {
    override fun run() {
        when (kind) {
            4 -> work(context)
        }
    }

    companion object {
        var work: (Context) -> Unit = {}
    }
}
