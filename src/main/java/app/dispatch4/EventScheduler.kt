/*
 * Keeps events with their records in memory. PersistEventAction appends one pair to stored. Guard
 * runs a callable while holding its own lock, so guarded calls on the same guard never overlap.
 */
package app.dispatch4

import app.backend.BackendRegistry
import app.transport.EventPayload
import app.transport.EventRecord
import java.util.concurrent.Callable
import java.util.logging.Logger

class EventScheduler(val backends: BackendRegistry, val guard: Guard = Guard()) {
    val stored = ArrayList<Pair<EventRecord, EventPayload>>()
    companion object { @JvmField val logger: Logger = Logger.getLogger("EventScheduler") }
}

class Guard { fun <T> runGuarded(action: Callable<T>): T = synchronized(this) { action.call() } }

class PersistEventAction(val scheduler: EventScheduler, val context: EventRecord, val event: EventPayload) : Callable<Unit> {
    override fun call() { scheduler.stored.add(context to event) }
}
