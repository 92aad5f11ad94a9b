package app.channel

import app.concurrent.Future
import deferred.DoneFuture
import java.util.concurrent.Executor

/** A task whose value listeners observe on an executor; its completed task is its result. */
interface ListenableTask<T> : DoneFuture {
    fun getTask(): Future<T>
    fun removeListener(listener: TaskListener<in T>)
    fun addListener(executor: Executor, listener: TaskListener<in T>)

    override val result: DoneFuture.Result get() = getTask() as DoneFuture.Result
}

interface TaskListener<T>
