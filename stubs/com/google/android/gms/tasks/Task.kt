// Stand-in for Google Play services' Task API: a task that completes once and then calls its listeners.
package com.google.android.gms.tasks

fun interface OnCompleteListener<T> {
    fun onComplete(task: Task<T>)
}

open class Task<T> {
    private val listeners = ArrayList<OnCompleteListener<T>>()
    private var done = false
    var result: T? = null
        private set
    var exception: Exception? = null
        private set

    /** Whether the task completed successfully. */
    fun m(): Boolean = synchronized(this) { done && exception == null }

    fun h(): Exception? = synchronized(this) { exception }

    fun i(): T? = synchronized(this) { result }

    /** The result, as the messaging client reads its response. */
    fun j(): T? = i()

    fun addOnCompleteListener(listener: OnCompleteListener<T>): Task<T> {
        synchronized(this) { if (!done) { listeners.add(listener); return this } }
        listener.onComplete(this)
        return this
    }

    /** Completes the task once; false when it was already complete. */
    fun complete(value: T?, error: Exception?): Boolean {
        synchronized(this) {
            if (done) return false
            done = true; result = value; exception = error
        }
        listeners.forEach { it.onComplete(this) }
        return true
    }
}
