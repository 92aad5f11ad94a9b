/*
 * For kind 16, passes the finished task to the reply's success or error path; other kinds do
 * nothing.
 */
package app.bridge3

import app.firebase.ResultReply
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task

class CompleteListener(val kind: Int, val target: Any) : OnCompleteListener<Any?> {
    override fun onComplete(task: Task<Any?>) {
        when (kind) {
            16 -> {
                val reply = target as ResultReply
                if (task.m()) reply.success(task.i()) else reply.error(task.h()!!)
            }
        }
    }
}

/**
 * Another name for the same listener.
 */
typealias CompletionForwarder = CompleteListener
