package app.scheduling

/** Hands the stored contexts back to the scheduler. */
class WorkRestorer(@JvmField val eventStore: EventStore, @JvmField val workScheduler: WorkScheduler)

class EventStore : ArrayList<Any>() {
    fun loadActiveContexts(): Iterable<Any> = toList()
}

/** Keeps each scheduled context with its attempt number. */
class WorkScheduler : ArrayList<Pair<Any, Int>>() {
    fun schedule(context: Any, attempt: Int) { add(context to attempt) }
}
