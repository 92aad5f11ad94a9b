// Stand-in for the video recorder's state holder.
package recording

class VideoRecorder {
    class StateHolder(var currentState: Any?)
}

fun interface RecordingListener {
    fun onEvent(event: RecordingEvent)
}

class RecordingEvent
