// Stand-in for a library's value consumer interface (outside code).
package util

fun interface ValueConsumer<T> {
    fun accept(t: T)
}
