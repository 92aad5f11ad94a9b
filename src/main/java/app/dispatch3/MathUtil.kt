package app.dispatch3

import helpers.LongAppender

object MathUtil {
    /** Appends the version and the suffix to the builder and returns its text. */
    @JvmStatic fun finish(builder: StringBuilder, version: Int, suffix: String) = LongAppender.appendToString(builder, version.toLong(), suffix)
}
