// Stand-in for camera core types and the Firebase core plugin's task completion listener.
package cameracore

import analyticsplugin.ReplyCallback
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task

class CaptureException(message: String, cause: Throwable?) : Exception(message, cause)

interface Identifiable {
    val identifier: Long
}

/** Replies a task's result or failure through the callback; every kind does the same. */
class TaskCompletionListener(val kind: Int, val callback: ReplyCallback, val api: Any) : OnCompleteListener<Any?> {
    override fun onComplete(task: Task<Any?>) {
        if (task.m()) callback.success(task.result) else callback.error(task.exception!!)
    }
}
