// Stand-in for the Flutter message channel interfaces: handlers, replies, result listeners and event sinks.
package channels

fun interface ChannelReply {
    fun reply(reply: Any?)
}

fun interface EventSink {
    fun success(event: Any?)
}

interface MessageChannel {
    fun interface MessageHandler {
        fun onMessage(message: Any?, reply: ChannelReply)
    }

    interface ResultListener {
        fun onResult(o: Any?)
    }

    fun interface Reply {
        fun onFinish(reply: Any?)
    }
}

class ChannelHolder {
    class Sink {
        fun interface Listener {
            fun onEvent(event: HashMap<*, *>)
        }
    }
}
