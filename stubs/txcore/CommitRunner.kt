// Stand-in for the document store's transaction core: runner, transaction, datastore and its channel (no backend), query limits.
package txcore

import com.google.android.gms.tasks.Task
import model.DocKey
import mutations.Change
import tasks.TaskSource
import java.util.concurrent.Executor
import java.util.function.Function

class Queue(val executor: Executor)

class Config(val state: Datastore)

/** Runs a transaction: [taskFactory] updates one on [config]'s datastore, then it commits on [queue]; [result] gets the outcome. */
class CommitRunner(val queue: Queue, val config: Config, val taskFactory: Function<PendingTransaction, Task<*>>) {
    val scheduler get() = queue
    val result = TaskSource<Any?>()
    fun handleFailure(task: Task<*>) = result.setException(task.h()!!)
}

class PendingTransaction(val datastore: Datastore) {
    var committed = false
    var writeError: Exception? = null
    val readVersions = HashMap<DocKey, Any?>()
    val mutations = ArrayList<Change>()

    /** The version the document was read at, which the commit must still find. */
    fun preconditionFor(key: DocKey) = readVersions[key]
}

class Datastore(val serializer: Serializer, val channel: Channel, val workQueue: Queue)

class Serializer(val databaseName: String) {
    fun encodeChange(change: Change): Any = change
}

class Channel(val credentials: Credentials, val queue: Queue)

/** [channelTask] gives the rpc.RpcChannel once it is open. */
class Credentials(val channelTask: Task<Any?>, val queue: Queue)

class QuerySpec {
    enum class LimitKind { LIMIT_TO_FIRST, LIMIT_TO_LAST }
}
