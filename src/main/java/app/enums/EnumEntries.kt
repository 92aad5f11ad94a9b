/*
 * A list of an enum's constants, plus an index bounds check.
 */
package app.enums

interface EnumEntries<E : Enum<E>> : List<E>

internal fun checkElementIndex(index: Int, size: Int) {
    if (index < 0 || index >= size) throw IndexOutOfBoundsException("index: $index, size: $size")
}
