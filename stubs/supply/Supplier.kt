// Stand-in for a one-method supplier interface (outside code).
package supply

fun interface Supplier {
    fun get(): Any
}
