// Stand-in for the document store's stream client (outside code).
package stream

class StreamClient {
    class Callback(private val ready: Runnable) {
        fun onReady() = ready.run()
    }
}
