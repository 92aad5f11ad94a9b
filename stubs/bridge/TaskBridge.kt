// Stand-in for the Flutter plugins' task-to-callback bridge and their generated result callbacks.
package bridge

import com.google.android.gms.tasks.Task

typealias ReplyCallback = (Result<Any?>) -> Unit
typealias UnitCallback = (Result<Unit>) -> Unit
typealias ValueCallback = ReplyCallback

object TaskBridge {
    /** Hands a finished task on to the callback: its result on success, else its exception. */
    fun deliver(task: Task<*>, callback: ValueCallback) =
        callback(if (task.m()) Result.success(task.i()) else Result.failure(task.h()!!))

    /** Hands a finished task on to the callback: Unit on success, else its exception. */
    fun deliverUnit(task: Task<*>, callback: UnitCallback) =
        callback(if (task.m()) Result.success(Unit) else Result.failure(task.h()!!))
}
