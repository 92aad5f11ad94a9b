// Stand-in for the messaging SDK's client event extension; the Flutter message channel, its reply and method result.
package messaging

/** Wraps one encoded client event. */
class ClientEventExtension(val event: ByteArray)

/** The reply to a Flutter message: the same reply as channels.ChannelReply and app.messaging.MessageReply. */
fun interface MessageReply : channels.ChannelReply, app.messaging.MessageReply<Any?> {
    fun send(reply: Any?)

    override fun reply(reply: Any?) = send(reply)
}

interface MessageChannel {
    fun interface Reply {
        fun reply(reply: Any?)
    }

    fun interface Handler {
        fun onMessage(message: Any?, reply: MessageReply)
    }
}

interface MethodResult {
    fun success(result: Any?)
    fun error(code: String?, message: String?, details: Any?)
}
