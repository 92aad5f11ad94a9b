/*
 * checkState throws IllegalStateException when expression is false, using "" for a null message.
 */
package app.util

object Checks {
    @JvmStatic fun checkState(message: String?, expression: Boolean) = check(expression) { message ?: "" }
}
