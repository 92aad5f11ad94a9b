package app.firebase

import app.camera.PigeonApi
import app.messaging.MessageReply

class ResultReply(private val values: ArrayList<Any?>, private val reply: MessageReply<Any?>) {
    fun success(value: Any?) {
        values.add(0, value)
        reply.reply(values)
    }

    fun error(error: Throwable) = reply.reply(PigeonApi.wrapError(error))
}
