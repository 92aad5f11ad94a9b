// Stand-in for Google Play services' Task API: a task that completes once and then calls its listeners.
package com.google.android.gms.tasks

import java.util.concurrent.Executor

fun interface OnCompleteListener<T> {
    fun onComplete(task: Task<T>)
}

fun interface Continuation<T, R> {
    fun then(task: Task<T>): R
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

    /** Calls the listener on the executor once the task completes. */
    fun b(executor: Executor, listener: OnCompleteListener<T>): Task<T> =
        addOnCompleteListener { executor.execute { listener.onComplete(it) } }

    /** A task of the continuation's value; it fails with what the continuation throws. */
    fun <R> f(executor: Executor, continuation: Continuation<T, R>): Task<R> = Task<R>().also { out ->
        b(executor) { try { out.complete(continuation.then(it), null) } catch (e: Exception) { out.complete(null, e) } }
    }

    /** A task that finishes as the continuation's task does. */
    fun <R> g(executor: Executor, continuation: Continuation<T, Task<R>>): Task<R> = Task<R>().also { out ->
        f(executor, continuation).addOnCompleteListener { t -> t.i()?.addOnCompleteListener { out.complete(it.i(), it.h()) } ?: out.complete(null, t.h()) }
    }
}
