// Stand-in for Firestore's remote stream bridge: holds the listener attached to it; a stream's state.
package remote

import streams.Stream

class StreamBridge {
    var listener: Stream.Listener? = null

    fun attach(listener: Stream.Listener) { this.listener = listener }
}

enum class StreamState { Initial, Open, Healthy }

class StreamBase {
    var state = StreamState.Initial

    fun isOpen() = state == StreamState.Open || state == StreamState.Healthy
}
