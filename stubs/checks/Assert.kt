// Stand-in for the document store's hard assertions: hands on to asserts.Checks.
package checks

object Assert {
    @JvmStatic fun hardAssert(message: String, condition: Boolean, vararg args: Any?) = asserts.Checks.verify(message, condition, *args)
}
