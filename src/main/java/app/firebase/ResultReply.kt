package app.firebase

import app.messaging.MessageReply
import pigeon.ReplyCallback

/** The reply of a host call; the work is ReplyCallback's. */
class ResultReply(values: ArrayList<Any?>, reply: MessageReply<Any?>) {
    private val callback = ReplyCallback(values, reply::reply)

    fun success(value: Any?) = callback.success(value)

    fun error(error: Throwable) = callback.error(error)
}
