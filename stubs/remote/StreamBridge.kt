// Stand-in for Firestore's remote stream bridge: holds the listener attached to it.
package remote

import streams.Stream

class StreamBridge {
    var listener: Stream.Listener? = null

    fun attach(listener: Stream.Listener) { this.listener = listener }
}

/** Stand-in for a backend connection: its client hands each payload to the given transport (no server). */
class Connection(val client: Client)

class Client(private val transport: (Any?) -> Any?) {
    fun fetch(payload: Any?) = transport(payload)
}

class Request(val payload: Any?)
