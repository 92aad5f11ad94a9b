// Stand-in for Firestore's remote stream bridge: holds the listener attached to it; stand-in for the document store's network monitor, remote streams (StreamBase is the remote stream) and online state tracker; the wire serializer.
package remote

import streams.Stream

class StreamBridge {
    var listener: Stream.Listener? = null

    fun attach(listener: Stream.Listener) { this.listener = listener }
}

class NetworkMonitor(val connectivityManager: android.net.ConnectivityManager) {
    class Callback : android.net.ConnectivityManager.NetworkCallback()
}

class CallProvider

enum class StreamState { Initial, Open, Healthy, Backoff }

typealias StreamBase = RemoteStream

class RemoteStream(var state: StreamState = StreamState.Initial) {
    fun start() {
        check(state == StreamState.Initial) { "Already started" }
        state = StreamState.Open
    }

    fun isStarted() = state == StreamState.Open

    fun isOpen() = state == StreamState.Open || state == StreamState.Healthy
}

/** Tracks the online state; a change goes to the listener. */
class OnlineStateTracker(private val listener: sync.StateTracker.Listener) {
    var timeoutTask: Runnable? = null
    var onlineState = sync.OnlineState.UNKNOWN

    fun logWarning(message: String) = logging.StoreLogger.warn("OnlineStateTracker", message)

    fun setState(state: sync.OnlineState) {
        if (state != onlineState) listener.onStateChanged(state)
        onlineState = state
    }

    fun updateState(state: sync.OnlineState) {
        timeoutTask = null
        setState(state)
    }
}

/** Stand-in for a backend connection: its client hands each payload to the given transport (no server). */
class Connection(val client: Client)

class Client(private val transport: (Any?) -> Any?) {
    fun fetch(payload: Any?) = transport(payload)
}

class Request(val payload: Any?)

object WireSerializer {
    /** The query the parent path and structured query (here its collection id) name. */
    fun decodeQuery(parent: String, structuredQuery: String) = "$parent/$structuredQuery"
}
