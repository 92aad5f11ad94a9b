// Stand-in for the Flutter plugins' task-to-callback bridge and their generated result callbacks.
package bridge

import com.google.android.gms.tasks.Task

typealias ReplyCallback = (Result<Any?>) -> Unit
typealias UnitCallback = (Result<Unit>) -> Unit

object TaskBridge {
    /** Hands a finished task on to the callback: Unit on success, else its exception. */
    fun deliverUnit(task: Task<*>, callback: UnitCallback) =
        callback(if (task.m()) Result.success(Unit) else Result.failure(task.h()!!))
}
