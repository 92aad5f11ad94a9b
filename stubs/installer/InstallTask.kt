// Stand-in for Play services' security provider installer (a device service): started tasks are kept.
package installer

import android.content.Context
import engine.IndexedAction

object ProviderSetup {
    val availability = Any()
}

class InstallTask(val context: Context, listener: IndexedAction) {
    fun execute() = started.add(this)

    companion object {
        val started = ArrayList<InstallTask>()
    }
}
