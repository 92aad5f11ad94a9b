// Stand-in for the camera library's audio source (a device): state in memory; it buffers a stream over an AudioRecord.
package audio

class AudioSource(private var current: State) {
    var restartRequested = false
    var restarts = 0
    var recording = true
    val started = java.util.concurrent.atomic.AtomicBoolean(true)
    lateinit var stream: Stream
    val source get() = stream
    val lock = Any()
    var callback: Any? = null
    var listener by ::callback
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

    /** The audio stream over one AudioRecord; [recordingCallback] is registered with the record (API 29+). */
    class Stream(val audioRecord: android.media.AudioRecord, val recordingCallback: android.media.AudioManager.AudioRecordingCallback? = null) {
        val running = java.util.concurrent.atomic.AtomicBoolean(true)
        val released = java.util.concurrent.atomic.AtomicBoolean()
        init { recordingCallback?.let { audioRecord.registerAudioRecordingCallback({ r -> r.run() }, it) } }

        fun ensureOpen() = check(!released.get()) { "AudioStream has been released." }
    }
}

/** The buffered stream's release names the source so. */
typealias AudioStream = AudioSource
