/*
 * A named channel that sends messages through the engine's messenger and may carry a handler for
 * incoming messages.
 */
package app.messaging

/** A named channel on the engine's messenger. */
class MessageChannel<T>(val messenger: K6.Messenger, val name: String, val codec: MessageCodec, val handler: Handler<T>?) {
    fun send(message: T, reply: K6.b_2.d_2?) = messenger.send(name, message, reply)

    fun interface Handler<T> {
        fun onMessage(message: T, reply: MessageReply<T>)
    }
}

class MessageCodec

typealias MethodCall = io.flutter.plugin.common.MethodCall
typealias MethodResult = io.flutter.plugin.common.MethodChannel.Result
