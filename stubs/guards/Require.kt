// Stand-in for a library's precondition helper.
package guards

object Require {
    fun notNull(value: Any?, message: String) = value ?: throw NullPointerException(message)
}
