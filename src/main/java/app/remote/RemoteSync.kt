/*
 * Tracks whether the remote store is online and whether its write and watch streams are open.
 * Disabling closes both streams and marks the state offline but leaves networkEnabled unchanged.
 * Enabling sets the flag and reopens the streams without changing the online state.
 */
package app.remote

import app.core.OnlineStatus
import app.rpc.CallHandle
import java.util.concurrent.Executor

enum class Reachability { REACHABLE, UNREACHABLE }

/** The remote store's network switch, online state and its write and watch streams. */
class RemoteSync {
    val onlineTracker = OnlineTracker()
    var networkEnabled = true
    val writeStream = RemoteStream()
    val watchStream = RemoteStream()

    fun disableNetworkInternal() {
        writeStream.open = false
        watchStream.open = false
        onlineTracker.updateState(OnlineStatus.OFFLINE)
    }

    fun enableNetwork() {
        networkEnabled = true
        writeStream.open = true
        watchStream.open = true
    }
}

class OnlineTracker {
    var state = OnlineStatus.UNKNOWN
    fun updateState(status: OnlineStatus) { state = status }
}

class RemoteStream {
    var open = false
    var backoffInhibited = false
    fun inhibitBackoff() { backoffInhibited = true }
}

class StreamRunner(val queue: TaskQueue) {
    val events = ArrayList<CallHandle.Event>()
}

/**
 * Tasks run on the executor given, so their order depends on that executor.
 */
class TaskQueue(private val executor: Executor) {
    fun enqueue(task: Runnable) = executor.execute(task)
}
