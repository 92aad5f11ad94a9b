package app.maps

import android.content.Context
import app.firebase.ResultReply
import app.messaging.MessageReply

class MapsMessages {
    enum class RendererType { LEGACY, LATEST }

    class ReplyError(val code: String?, override val message: String, val details: String) : RuntimeException(message)
}

/** The reply of a renderer request: [value], or [code, message, details] for a ReplyError. */
class RendererResult(values: ArrayList<Any?>, private val reply: MessageReply<Any?>) {
    private val result = ResultReply(values, reply)

    fun success(value: Any?) = result.success(value)
    fun fail(error: MapsMessages.ReplyError) = reply.reply(listOf(error.code, error.message, error.details))
}

/** Starts the maps renderer once; the pending request gets the renderer that was set up. */
class RendererInitializer(@JvmField val context: Context) {
    var alreadyInitialized = false
        private set

    fun onRendererReady(mode: Int) {
        alreadyInitialized = true
        pendingResult?.success(mode)
        pendingResult = null
    }

    companion object {
        @JvmStatic var pendingResult: RendererResult? = null
    }
}
