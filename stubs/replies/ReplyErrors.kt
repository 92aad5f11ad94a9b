// Stand-in for the Pigeon error wrapper: replies [message, class name, cause] through the one wrapError.
package replies

import firestoreplugin.LoggingReply

object ReplyErrors {
    fun sendError(reply: LoggingReply, e: Exception) = reply.reply.send(app.camera.PigeonApi.wrapError(e))
}
