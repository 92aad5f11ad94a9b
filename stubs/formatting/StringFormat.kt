// Stand-in for the SDK's string helpers.
package formatting

object StringFormat {
    @JvmStatic fun concat(prefix: String, rest: String?): String = prefix + rest
}
