// Stand-in for a message channel's owner: its dispatcher queues the handlers posted to it.
package channel

class ChannelOwner {
    val dispatcher = Dispatcher()

    class Dispatcher {
        val queue = ArrayDeque<Any>()
        fun post(handler: Any) = queue.add(handler)
    }
}
