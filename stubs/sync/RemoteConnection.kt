// Stand-in for the document store's remote connection (outside code): online state tracking; stand-in for the transport's critical section
package sync

import java.util.concurrent.Future

enum class OnlineState { OFFLINE, UNKNOWN }

class RemoteConnection(val stateTracker: StateTracker)

class StateTracker(val listener: Listener, private val check: Future<*>?) {
    var checkPending = check != null

    fun cancelCheck() {
        check?.cancel(false)
    }

    fun interface Listener {
        fun onStateChanged(state: OnlineState)
    }
}

interface Guard {
    fun interface CriticalSection {
        fun execute(): Any?
    }
}
