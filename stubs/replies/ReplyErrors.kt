// Stand-in for the Pigeon error wrapper: replies [code, message, details].
package replies

import firestoreplugin.LoggingReply

object ReplyErrors {
    fun sendError(reply: LoggingReply, e: Exception) {
        reply.reply.send(arrayListOf(e.javaClass.simpleName, e.toString(), "Cause: ${e.cause}"))
    }
}
