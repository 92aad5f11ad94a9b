package app.bridge

import analyticsplugin.ReplyCallback
import cameracore.TaskCompletionListener
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task

/** Replies when a plugin task completes. Only kind 5 (analytics consent) is built. */
class CompletionListener(
    @JvmField val kind: Int,
    @JvmField val plugin: Any,
    @JvmField val callback: Any
) : OnCompleteListener<Any?> {
    override fun onComplete(task: Task<Any?>) = TaskCompletionListener(kind, callback as ReplyCallback, plugin).onComplete(task)
}
