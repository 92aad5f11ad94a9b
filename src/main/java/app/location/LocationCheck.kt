package app.location

import app.messaging.MessageReply

class LocationCheck(@JvmField val result: Result) {
    /** A method call's result: the value, or [code, message, details]. */
    class Result(private val reply: MessageReply<Any?>) {
        fun success(value: Any?) = reply.reply(value)
        fun error(code: String?, message: String, details: String?) = reply.reply(listOf(code, message, details))
    }
}
