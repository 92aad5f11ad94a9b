// Stand-in for the JSON library's object constructor interface (a supplier).
package L5

fun interface k_2 {
    fun j(): Any?
}
