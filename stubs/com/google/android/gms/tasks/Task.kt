// Stand-in for Google Play services' Task API: a task that completes once and then calls its listeners.
package com.google.android.gms.tasks

open class Task<T> {
    private var done = false
    private var result: T? = null
    private var error: Exception? = null
    private val listeners = ArrayList<OnCompleteListener<T>>()

    @Synchronized fun m(): Boolean = done && error == null

    @Synchronized fun h(): Exception? = error

    @Synchronized fun i(): T? = result

    fun addOnCompleteListener(listener: OnCompleteListener<T>): Task<T> {
        synchronized(this) {
            if (!done) {
                listeners.add(listener)
                return this
            }
        }
        listener.onComplete(this)
        return this
    }

    fun complete(value: T?, exception: Exception?) {
        synchronized(this) {
            check(!done) { "Task is already complete" }
            done = true
            result = value
            error = exception
        }
        listeners.forEach { it.onComplete(this) }
    }
}

fun interface OnCompleteListener<T> {
    fun onComplete(task: Task<T>)
}
