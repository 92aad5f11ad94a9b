// Stand-in for Firebase's main-thread executor; stand-in for the transport's upload job; stand-in for the store's call opener
package runtime

import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.Task
import rpc.MethodSpec
import rpc.RpcCall
import rpc.RpcChannel
import transport.Route
import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executor

enum class UiExecutor : Executor {
    INSTANCE;

    override fun execute(command: Runnable) {
        Handler(Looper.getMainLooper()).post(command)
    }
}

object StringOps {
    /** The text followed by the number. */
    fun join(value: Int, text: String) = text + value
}

/** The transport's upload job and its events per route. */
class UploadJob(val eventStore: EventStore)

class EventStore {
    val events = HashMap<Route, MutableList<Any?>>()
    fun loadEvents(route: Route) = events[route].orEmpty().toList()
    /** Drops the events that were uploaded. */
    fun recordSuccess(uploaded: Iterable<*>) = events.values.forEach { it.removeAll(uploaded.toSet()) }
    fun loadActiveContexts(): Iterable<Route> = events.filterValues { it.isNotEmpty() }.keys
}

/** Kind 6 opens a call for the method on the channel that the task gives. */
class ContinuationAdapter(val kind: Int, val provider: Any, val method: MethodSpec?) : Continuation<Any?, Task<Any?>> {
    override fun then(task: Task<Any?>) = Task<Any?>().apply { complete((task.i() as RpcChannel?)?.let { RpcCall(it, method!!) }, task.h()) }
}
