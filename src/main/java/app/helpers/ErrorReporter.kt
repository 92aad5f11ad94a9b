package app.helpers

import firestoreplugin.LoggingReply
import replies.ReplyErrors

object ErrorReporter {
    @JvmStatic fun report(result: LoggingReply, e: Exception) = ReplyErrors.sendError(result, e)
}

object FieldPathConverter {
    /** Each merge field, given as its path segments, as one dotted field path. */
    @JvmStatic fun toFieldPaths(fields: List<*>) = fields.map { (it as List<*>).joinToString(".") }
}
