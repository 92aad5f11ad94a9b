package app.messaging

interface MessageChannel {
    fun interface Handler<T> {
        fun onMessage(message: T, reply: MessageReply<T>)
    }
}
