// Stand-in for a library's value consumer interface (outside code); the channel-send reply counterpart (StringUtil).
package util

fun interface ValueConsumer<T> {
    fun accept(t: T)
}

/** The reply of a channel send (kind 18): hands the reply to the wrapped result listener. */
class StringUtil(val kind: Int, val target: channels.MessageChannel.ResultListener) : channels.MessageChannel.Reply {
    override fun onFinish(reply: Any?) {
        when (kind) {
            18 -> target.onResult(reply)
        }
    }
}
