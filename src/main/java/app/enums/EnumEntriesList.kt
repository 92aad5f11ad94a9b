/*
 * Presents an enum's constants as a read-only list indexed by ordinal, which assumes
 * entries[i].ordinal == i. Lookups check one slot instead of scanning. Serialization writes an
 * EnumEntriesSerialized proxy, and direct deserialization is refused.
 */
package app.enums

import java.io.InvalidObjectException
import java.io.ObjectInputStream
import java.io.Serializable

import kotlin.collections.AbstractList

class EnumEntriesList<T : Enum<T>>(@JvmField val entries: Array<out T>) : AbstractList<T>(), Serializable, EnumEntries<T> {

    private fun readObject(stream: ObjectInputStream) {
        throw InvalidObjectException("Deserialization is supported via proxy only")
    }

    private fun writeReplace(): Any = EnumEntriesSerialized(entries)

    override val size: Int get() = entries.size

    override fun contains(element: T): Boolean {
        val ordinal = element.ordinal
        // A match requires the slot at the element's ordinal to hold that very constant;
        // out-of-range ordinals give false.
        return entries.getOrNull(ordinal) === element
    }

    override fun get(index: Int): T {
        checkElementIndex(index, entries.size)
        return entries[index]
    }

    override fun indexOf(element: T): Int {
        val ordinal = element.ordinal
        return if (entries.getOrNull(ordinal) === element) ordinal else -1
    }

    override fun lastIndexOf(element: T): Int = indexOf(element)
}
