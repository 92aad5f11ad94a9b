// Stand-in for the JSON library's instance factory.
package jsoninternal

fun interface InstanceFactory {
    fun createMap(): Map<*, *>
}
