// Stand-in for the Kotlin runtime's string-building helpers (outside code).
package helpers

object BuilderFactory {
    fun fromString(text: String) = StringBuilder(text)
}

object LongAppender {
    /** Appends the number and the suffix to the builder and returns its text. */
    fun appendToString(builder: StringBuilder, value: Long, suffix: String) = builder.append(value).append(suffix).toString()
}
