// Stand-in for the document store's internal assertions.
package checks

object Assertions {
    fun check(message: String, condition: Boolean) = kotlin.check(condition) { message }
}
