/*
 * Appends two strings to a builder and returns its whole text.
 */
package app.dispatch6

object TextUtil {
    fun concat(builder: StringBuilder, first: String, second: String) = builder.append(first).append(second).toString()
}
