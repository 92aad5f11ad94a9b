/*
 * Serialization proxy that keeps only the enum class and rebuilds the list from its current
 * constants.
 */
package app.enums

import java.io.Serializable

class EnumEntriesSerialized<E : Enum<E>>(entries: Array<out E>) : Serializable {

    @JvmField
    val enumClass = entries::class.java.componentType as Class<E>

    private companion object

    @Suppress("UNCHECKED_CAST")
    private fun readResolve(): Any = enumClass.enumConstants.let(::enumEntries)
}
