package app.scheduling

import runtime.EventStore

/** Hands the stored contexts back to the scheduler. */
class WorkRestorer(@JvmField val eventStore: EventStore, @JvmField val workScheduler: WorkScheduler)

/** Keeps each scheduled context with its attempt number. */
class WorkScheduler : ArrayList<Pair<Any, Int>>() {
    fun schedule(context: Any, attempt: Int) { add(context to attempt) }
}
