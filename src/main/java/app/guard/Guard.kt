/*
 * Guard.Section is a single-method interface whose perform call returns a value.
 */
package app.guard

class Guard {
    fun interface Section<T> {
        fun perform(): T
    }
}
