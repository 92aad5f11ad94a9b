// Stand-in for the Firebase components' deferred provider; stand-in for the store's merged relay (listener and transaction body); a component container and factory
package components

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import txcore.CommitRunner

fun interface Provider {
    fun get(): Any?
}

interface Deferred {
    fun interface DeferredHandler {
        fun onResult(result: Provider)
    }
}

/** Kind 5 relays a commit's outcome to the transaction runner: the update task's result, or the failure. Kind 6 is the garbage-collection transaction body. */
class Relay(val kind: Int, val runner: Any, val extra: Any) : OnCompleteListener<Any?>, java.util.function.Supplier<Any?> {
    override fun onComplete(task: Task<Any?>) {
        val runner = runner as CommitRunner
        if (task.m()) runner.result.setResult((extra as Task<*>).i()) else runner.handleFailure(task)
    }

    override fun get(): Any? = (extra as local.GarbageCollector).collect()
}

interface Container {
    fun <T> get(type: Class<T>): T
}

fun interface Factory {
    fun create(container: Container): Any
}
