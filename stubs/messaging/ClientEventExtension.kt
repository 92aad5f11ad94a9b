// Stand-in for the messaging SDK's client event extension; the Flutter message channel, its reply and method result; stand-in for the Flutter engine's messenger and its message channels (no engine).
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

    /** Completes a call that has no result. */
    fun complete() = success(null)
}

/** The engine side of the channels (no Flutter engine): the handler registered under each channel name. */
class Messenger {
    val handlers = HashMap<String, channels.MessageChannel.MessageHandler>()

    fun send(channel: String, message: Any?, reply: channels.MessageChannel.Reply) {
        val handler = handlers[channel] ?: return reply.onFinish(null)
        handler.onMessage(message) { reply.onFinish(it) }
    }
}

class DefaultCodec

/** A channel on the messenger; messages pass as objects, so the codec is not used. */
class BinaryMessenger(private val messenger: Messenger, private val name: String, codec: DefaultCodec, taskQueue: Any?) {
    fun send(message: ArrayList<Any>, reply: channels.MessageChannel.Reply) = messenger.send(name, message, reply)
}

typealias MethodCall = io.flutter.plugin.common.MethodCall
