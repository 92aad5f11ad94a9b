// Stand-in for the document store's internal assertions; its hard assertions (hand on to asserts.Checks).
package checks

object Assertions {
    fun check(message: String, condition: Boolean) = kotlin.check(condition) { message }

    /** The error for a broken assertion, for the caller to throw. */
    fun fail(format: String, vararg args: Any?) = AssertionError(String.format(format, *args))
}

object Assert {
    @JvmStatic fun hardAssert(message: String, condition: Boolean, vararg args: Any?) = asserts.Checks.verify(message, condition, *args)
}
