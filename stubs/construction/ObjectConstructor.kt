// Stand-in for the JSON library's object constructor interface.
package construction

interface ObjectConstructor {
    fun construct(): Any
}
