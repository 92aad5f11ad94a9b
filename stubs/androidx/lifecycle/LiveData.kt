// Stand-in for androidx.lifecycle's LiveData, Observer and process lifecycle owner (served only as AARs).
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

/** The process lifecycle owner; its registry [i] keeps the events sent. */
class w_2 {
    val i = Registry()
    var e = 0
    var d = 0
    var f = false
    var g = false

    class Registry {
        val events = ArrayList<Lifecycle.Event>()
        fun f(event: Lifecycle.Event) { events += event }
    }
}
