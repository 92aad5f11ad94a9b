// Stand-in for Firestore's remote stream bridge: holds the listener attached to it; a stream's state; the wire serializer.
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

object WireSerializer {
    /** The query the parent path and structured query (here its collection id) name. */
    fun decodeQuery(parent: String, structuredQuery: String) = "$parent/$structuredQuery"
}
