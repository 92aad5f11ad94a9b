// Stand-in for an event source (dispatch delivers its event) and a permission request's result.
package events

class EventSource(private val event: Runnable) {
    companion object {
        @JvmStatic fun dispatch(source: EventSource) = source.event.run()
    }
}

class PermissionResult
