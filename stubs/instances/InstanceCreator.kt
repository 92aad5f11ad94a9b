// Stand-in for the JSON library's instance creator interface.
package instances

fun interface InstanceCreator {
    fun newInstance(): Any?
}
