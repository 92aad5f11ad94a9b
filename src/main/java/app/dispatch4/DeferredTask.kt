/*
 * Carries a deferred job and its up to three arguments into a Runnable, and kind decides how run
 * interprets them. One path hands an event to a named transport backend, persists it through the
 * scheduler's guard, and reports the outcome to a schedule callback. Another path builds a proxy
 * listener and reflectively issues a billing SKU query under CrashGuard. The remaining paths
 * release a media encoder or update a use case's state and refresh its controller. Each path casts
 * owner and the arguments to its own types, so they must match the kind.
 */
package app.dispatch4

import app.backend.Backend
import app.billing.BillingQueries
import app.billing.BillingWrapper
import app.camera.UseCaseController
import app.channel.UseCaseConfig
import app.channel.UseCaseState
import app.crashguard.CrashGuard
import app.encoder.MediaEncoder
import app.schedule.ScheduleCallback
import app.transport.EventPayload
import app.transport.EventRecord

import java.lang.reflect.Method
import java.lang.reflect.Proxy
import java.util.ArrayList
import java.util.logging.Logger

// Runnable shared by several call sites; [kind] selects which body runs.
class DeferredTask(val owner: Any?,val arg1:Any?,val arg2:Any?,val arg3:Any?,val kind:Int): Runnable
{
    override fun run()
    {
        when(kind)
        {
            0 -> {
                val context = arg1 as EventRecord
                val backendName = context.backendName
                val callback = arg2 as ScheduleCallback
                val event = arg3 as EventPayload
                val scheduler = owner as EventScheduler
                val logger: Logger = EventScheduler.logger
                try {
                    // For kind 0, the event is routed to the backend named in the record.
                    val backend: Backend? = scheduler.backends.find(backendName)
                    // If the backend is unknown, a warning is logged and an
                    // IllegalArgumentException goes to the callback; nothing is persisted.
                    if (backend == null) {
                        val message = "Transport backend '" + backendName + "' is not registered"
                        logger.warning(message)
                        callback.onScheduled(IllegalArgumentException(message))
                    } else {
                        val prepared = backend.prepare(event)
                        // Persistence runs through the scheduler's guard before success is
                        // reported, so the callback sees null only after runGuarded returns.
                        scheduler.guard.runGuarded(PersistEventAction(scheduler, context, prepared))
                        callback.onScheduled(null)
                    }
                } catch (exception: Exception) {
                    // Exceptions from lookup, prepare or persistence are logged by message and
                    // passed to the callback.
                    logger.warning("Error scheduling event " + exception.message)
                    callback.onScheduled(exception)
                }
            }
            1 -> {
                val wrapper = owner as BillingWrapper
                val completionHandler = arg1 as Runnable
                val skuType = arg2 as BillingQueries.SkuType
                val skuIds = arg3 as ArrayList<*>
                // Kind 1 does nothing while CrashGuard flags BillingWrapper.
                if (!CrashGuard.isCrashing(BillingWrapper::class.java)) {
                    try {
                        // The listener interface is implemented through a dynamic proxy.
                        val listener = Proxy.newProxyInstance(
                            wrapper.listenerInterface.classLoader,
                            arrayOf<Class<*>>(wrapper.listenerInterface),
                            wrapper.ListenerHandler(completionHandler))
                        // Query parameters are built from the SKU type and the list of SKU ids.
                        val params = wrapper.paramsFactory.create(skuType, skuIds)
                        val clientClass = wrapper.clientClass
                        val queryMethod: Method = wrapper.queryMethod
                        val crashing = CrashGuard.isCrashing(wrapper)
                        var client: Any? = null
                        // The client stays null when the wrapper is flagged or reading it throws.
                        // The query is still invoked, with a null client.
                        if (!crashing) {
                            try {
                                client = wrapper.client
                            } catch (throwable: Throwable) {
                                CrashGuard.handleThrowable(throwable, wrapper)
                            }
                        }
                        // The query method is invoked reflectively with the params and the proxy
                        // listener. The listener is backed by ListenerHandler, which holds
                        // completionHandler.
                        BillingQueries.invokeMethod(clientClass, queryMethod, client, params, listener)
                    } catch (throwable: Throwable) {
                        CrashGuard.handleThrowable(throwable, BillingWrapper::class.java)
                    }
                }
            }
            6 -> (owner as MediaEncoder).release()
            else -> {
                // Every kind other than 0, 1 and 6 lands here.
                val controller = owner as UseCaseController
                val useCaseId = arg1 as String
                controller.debugLog("Use case " + useCaseId + " UPDATED", null)
                // The state and config are stored before refresh, so the controller refreshes with
                // the updated use case.
                controller.attachState.updateUseCase(useCaseId, arg2 as UseCaseState, arg3 as UseCaseConfig)
                controller.refresh()
            }
        }
    }
}
