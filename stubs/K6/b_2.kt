// Stand-in for the Flutter message channel under its short names: channel, handler, replies, messenger.
package K6

/** The reply to a host call. */
fun interface a_2 : channels.ChannelReply {
    fun i(reply: Any?) = reply(reply)
}

/** The engine's messenger: delivers a message sent on a channel. */
fun interface Messenger {
    fun send(channel: String, message: Any?, reply: b_2.d_2?)
}

class b_2<T>(val messenger: Messenger, val name: String, val codec: Any?, val handler: c_2?) {
    fun a(message: T, reply: d_2?) = messenger.send(name, message, reply)

    fun interface c_2 {
        fun k(message: Any?, reply: a_2)
    }

    fun interface d_2 {
        fun i(reply: Any?)
    }
}
