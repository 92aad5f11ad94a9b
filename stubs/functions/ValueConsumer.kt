// Stand-in for a one-method consumer interface.
package functions

fun interface ValueConsumer<T> { fun accept(value: T) }
