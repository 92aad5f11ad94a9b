// Stand-in for androidx.lifecycle's LiveData and Observer (served only as an AAR).
package androidx.lifecycle

fun interface Observer<T> {
    fun onChanged(value: T)
}

open class LiveData<T> {
    /** Each observer with the owner whose lifecycle it follows. */
    val observers = LinkedHashMap<Observer<in T>, Any?>()

    fun observe(owner: Any?, observer: Observer<in T>) {
        observers[observer] = owner
    }

    /** Observes with no owner until removed (observeForever). */
    fun f(observer: Observer<in T>) { observers[observer] = null }

    /** Removes the observer. */
    fun j(observer: Observer<in T>) { observers.remove(observer) }
}
