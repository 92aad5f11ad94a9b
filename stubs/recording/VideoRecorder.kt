// Stand-in for the video recorder's state holder and the video encoder's registry; a recording listener and its event
package recording

class VideoRecorder {
    class StateHolder(var currentState: Any?)
}

fun interface RecordingListener {
    fun onEvent(event: RecordingEvent)
}

class RecordingEvent

/** Stand-in for the video encoder's registry: posts work on its scheduler under its token; a task applies the settings. */
class ObjectRegistry(val scheduler: Scheduler, val token: Any) {
    class Settings

    var settings: Settings? = null
}

class Scheduler(private val handler: android.os.Handler) {
    fun post(task: Runnable, token: Any) = handler.postAtTime(task, token, android.os.SystemClock.uptimeMillis())
}

class ObjectRegistryTask(val registry: ObjectRegistry, val completer: futures.FutureAdapter.Completer<*>, val settings: ObjectRegistry.Settings?) : Runnable {
    @Suppress("UNCHECKED_CAST")
    override fun run() {
        registry.settings = settings
        (completer as futures.FutureAdapter.Completer<Any?>).set(registry)
    }
}
