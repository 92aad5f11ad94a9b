// Stand-in for an event source: dispatch delivers its event.
package events

class EventSource(private val event: Runnable) {
    companion object {
        @JvmStatic fun dispatch(source: EventSource) = source.event.run()
    }
}
