// Stand-in for the messaging SDK's client event extension; stand-in for the Flutter engine's messenger and its message channels (no engine).
package messaging

/** Wraps one encoded client event. */
class ClientEventExtension(val event: ByteArray)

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

class MethodResult {
    var completed = false

    fun complete() { completed = true }
}
