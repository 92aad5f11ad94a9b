// Stand-in for a supplier type.
package L5

fun interface k_2 {
    fun j(): Any?
}
