/*
 * Queues pending method calls, runs their work on an executor, and answers each call by looking up
 * its method name in a table.
 */
package app.plugins

import app.calls.PendingCall
import app.messaging.MethodCall
import java.util.concurrent.Executor

/** Runs each submitted call's runnable on [executor]; [methods] answer calls by name, others get "notImplemented". */
class CallHandler(val executor: Executor) {
    val methods = HashMap<String, (MethodCall) -> Any?>()
    val queued = ArrayList<PendingCall>()

    fun submit(call: PendingCall, runnable: Runnable) { synchronized(queued) { queued.add(call) }; executor.execute(runnable) }

    fun handle(pending: PendingCall) {
        synchronized(queued) { queued.remove(pending) }
        val (call, result) = pending.call to pending.result
        // An unknown name gets error "notImplemented" with the name as its message; a method that
        // throws gets "error" with the exception's message.
        val method = methods[call.method] ?: return result.error("notImplemented", call.method, null)
        try { result.success(method(call)) } catch (e: Exception) { result.error("error", e.message, null) }
    }
}

object PluginRegistry {
    @JvmField val handlers = HashMap<String, CallHandler>()
}
