package app.dispatch3

import app.dispatch2.ReplyStub
import java.util.concurrent.Executor

object Job {
    fun interface Listener {
        fun onDone(runnable: Runnable)
    }
}

class SerialExecutor(val executor: Executor)

/** Runs [runnable] as a serial-executor job, then tells [listener] it is done (kinds 0 and 1 alike). */
class ExecutorTask(val runnable: Runnable, val listener: Job.Listener, val kind: Int) : Runnable {
    override fun run() = try { runnable.run() } finally { listener.onDone(runnable) }
}

/** A channel's reply callback: kind 7 hands the create message's outcome (an error list has 3 entries) to the stub. */
class ReplyAdapter(val kind: Int, val first: Any?) : K6.b_2.d_2 {
    override fun i(reply: Any?) = when (kind) {
        else -> (first as ReplyStub).complete(if (reply is List<*> && reply.size > 1) Result.failure(IllegalStateException("${reply[0]}: ${reply[1]}")) else Result.success(Unit))
    }
}
