package textutil

object StringUtil {
    /** The prefix followed by the builder's text. */
    @JvmStatic
    fun concat(prefix: String, rest: StringBuilder): String = prefix + rest
}
