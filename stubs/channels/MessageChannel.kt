// Stand-in for the Flutter message channel interfaces: handlers, replies, result listeners, event sinks and a method channel.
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

/** No Dart side runs here: a call is logged (what the channel carried) and dropped. */
class MethodChannel(val name: String) {
    fun send(method: String, arguments: Any?, reply: ChannelReply?) = android.util.Log.i("MethodChannel", "$name: $method($arguments)")
}

class ChannelHolder {
    class Sink {
        fun interface Listener {
            fun onEvent(event: HashMap<*, *>)
        }
    }
}
