// Stand-in for the document store's indexed task callbacks.
package adapters

import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.Task

/** Kind 19 drops a commit's results: null on success, else the commit's failure. */
class IndexedCallback(val kind: Int) : Continuation<Any?, Task<Any?>> {
    override fun then(task: Task<Any?>) = Task<Any?>().apply { complete(null, task.h()) }
}
