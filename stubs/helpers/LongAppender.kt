// Stand-in for the Kotlin runtime's string-building helper (outside code).
package helpers

object LongAppender {
    /** Appends the number and the suffix to the builder and returns its text. */
    fun appendToString(builder: StringBuilder, value: Long, suffix: String) = builder.append(value).append(suffix).toString()
}
