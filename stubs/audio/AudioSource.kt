// Stand-in for the camera library's audio source (a device): state in memory; its audio stream over an AudioRecord.
package audio

class AudioSource(private var current: State) {
    var restartRequested = false
    var restarts = 0
    var recording = true
    val started = java.util.concurrent.atomic.AtomicBoolean(true)
    lateinit var stream: AudioStream
    val lock = Any()
    var callback: Any? = null
    val buffers = ArrayList<Any>()
    val state get() = current

    fun setState(state: State) {
        current = state
    }

    fun restart() {
        restarts++
    }

    fun stopRecording() {
        recording = false
    }

    enum class State { CONFIGURED, STARTED, RELEASED }

    class Resumer(val outer: AudioSource)
}

/** The audio stream over one AudioRecord. */
class AudioStream(val audioRecord: android.media.AudioRecord) {
    val running = java.util.concurrent.atomic.AtomicBoolean(true)
    var released = false

    fun ensureOpen() = check(!released) { "AudioStream has been released." }
}
