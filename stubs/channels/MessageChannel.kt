// Stand-in for the Flutter engine's message channel types.
package channels

fun interface ChannelReply {
    fun reply(o: Any?)
}

class MessageChannel {
    interface MessageHandler {
        fun onMessage(o: Any?, reply: ChannelReply)
    }

    interface ResultListener {
        fun onResult(o: Any?)
    }
}
