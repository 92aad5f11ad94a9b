// Stand-in for DataStore's corruption handler type (outside code); stand-in for the document store's commit result mapper
package handlers

import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.Task
import proto.CommitReply

class CorruptionHandler<T>

/** Maps a commit reply to its write results; a failed call fails the task. */
class CommitResultMapper(backend: Any) : Continuation<Any?, Any?> {
    override fun then(task: Task<Any?>): Any? = (task.i() as CommitReply? ?: throw task.h()!!).writeResults
}
