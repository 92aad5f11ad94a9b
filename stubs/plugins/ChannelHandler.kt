// Stand-in for a plugin's method-call handler (no engine): queued calls run on its executor and go to its call handler; its controller, whose refresh hands on to its refresh work.
package plugins

import messaging.MethodCall
import messaging.MethodResult
import monitorevents.Event
import monitors.Monitor
import requests.PendingCall
import java.util.concurrent.Executor

/** A Monitor whose events are the pending calls it queued. */
class ChannelHandler(private val executor: Executor, private val onCall: (MethodCall, MethodResult) -> Unit) : Monitor {
    fun enqueue(pending: PendingCall, task: Runnable) = executor.execute(task)

    override fun handle(event: Event) = (event as PendingCall).let { onCall(it.call, it.result) }
}

class Controller(private val refreshWork: Runnable) { fun refresh() = refreshWork.run() }
