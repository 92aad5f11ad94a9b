// Stand-in for the JSON library's object constructor interface.
package L5

interface k_2 {
    fun j(): Any?
}
