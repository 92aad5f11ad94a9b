/*
 * Wraps an array of enum constants in an EnumEntriesList view.
 */
package app.enums

fun <E : Enum<E>> enumEntries(entries: Array<E>): EnumEntriesList<E> = EnumEntriesList(entries)
