// Stand-in for the Pigeon error wrapper: replies [message, class name, cause] through the one wrapError; the store's error details.
package replies

import com.google.firebase.firestore.f_2
import firestoreplugin.LoggingReply

object ReplyErrors {
    fun sendError(reply: LoggingReply, e: Exception) = reply.reply.send(app.camera.PigeonApi.wrapError(e))

    /** The error's code (the store's, else "unknown"), lower case with dashes, and its message. */
    fun createDetails(e: Exception): Map<String, Any?> {
        val code = ((e as? f_2 ?: e.cause as? f_2)?.code?.name ?: "UNKNOWN").lowercase().replace('_', '-')
        return mapOf("code" to code, "message" to e.message)
    }
}
