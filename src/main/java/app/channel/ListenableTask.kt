package app.channel

import app.concurrent.Future
import java.util.concurrent.Executor

/** A task whose value listeners observe on an executor. */
interface ListenableTask<T> {
    fun getTask(): Future<T>
    fun removeListener(listener: TaskListener<in T>)
    fun addListener(executor: Executor, listener: TaskListener<in T>)
}

interface TaskListener<T>
