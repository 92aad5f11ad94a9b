// Stand-in for an RPC channel: the idle task runs in its serial context.
package link

import java.util.concurrent.Executor

class ManagedLink {
    var idle = false
    val syncContext = Executor { synchronized(this) { it.run() } }

    inner class IdleTask : Runnable { override fun run() { idle = true } }

    class IdleTimer(val outer: ManagedLink)
}
