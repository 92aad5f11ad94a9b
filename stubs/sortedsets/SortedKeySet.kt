// Stand-in for the document store's immutable sorted set: insert and remove return new sets.
package sortedsets

class SortedKeySet<T>(private val comparator: Comparator<in T>, private val items: List<T> = emptyList()) : Iterable<T> {
    fun insert(item: T): SortedKeySet<T> {
        val i = items.binarySearch(item, comparator)
        return if (i >= 0) this else SortedKeySet(comparator, items.toMutableList().apply { add(-i - 1, item) })
    }

    fun remove(item: T): SortedKeySet<T> {
        val i = items.binarySearch(item, comparator)
        return if (i < 0) this else SortedKeySet(comparator, items.toMutableList().apply { removeAt(i) })
    }

    override fun iterator() = Iter(items.iterator())

    class Iter<T>(val inner: Iterator<T>) : Iterator<T> by inner
}
