// Stand-in for the document store's assertion helpers.
package asserts

object Checks {
    @JvmStatic fun verify(message: String, condition: Boolean, vararg args: Any?) {
        if (!condition) throw AssertionError(String.format(message, *args))
    }
}
