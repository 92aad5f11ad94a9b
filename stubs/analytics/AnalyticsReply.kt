// Stand-in for the Firebase Analytics Flutter plugin's Pigeon reply and its Flutter error (analytics service stand-in).
package analytics

import app.camera.PigeonApi
import messaging.MessageReply

/** A Flutter error with its code. */
class AnalyticsError(val code: String, message: String) : Exception(message)

/** Replies [null] on success, [code, message, null] for an AnalyticsError, else a wrapped error. Kinds reply alike. */
class AnalyticsReply(private val reply: MessageReply, private val kind: Int) {
    fun invoke(result: Result<Unit>) {
        val e = result.exceptionOrNull()
        reply.send(if (e == null) arrayListOf<Any?>(null) else if (e is AnalyticsError) arrayListOf(e.code, e.message, null) else PigeonApi.wrapError(e))
    }
}
