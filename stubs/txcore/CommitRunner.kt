// Stand-in for the document store's transaction core: runner, transaction, datastore and its channel (no backend), query limits.
package txcore

import com.google.android.gms.tasks.Task
import model.DocKey
import mutations.Change
import tasks.TaskSource
import java.util.concurrent.Executor

class Queue(val executor: Executor)

/** Runs a transaction attempt; [result] gets its outcome. */
class CommitRunner(val queue: Queue) {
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
