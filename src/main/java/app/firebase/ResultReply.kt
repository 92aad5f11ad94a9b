package app.firebase

import app.messaging.MessageReply
import pigeon.ReplyCallback

/** The reply of a host call; the work is ReplyCallback's. */
class ResultReply(values: ArrayList<Any?>, reply: MessageReply<Any?>) : CoreApi.VoidResult {
    private val callback = ReplyCallback(values, reply::reply)

    fun success(value: Any?) = callback.success(value)

    override fun success() = success(null)

    override fun error(error: Throwable) = callback.error(error)
}
