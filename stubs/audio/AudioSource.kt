// Stand-in for the camera library's audio source and audio stream (a device): state in memory.
package audio

import java.util.concurrent.atomic.AtomicBoolean

class AudioSource(private var current: State) {
    var restartRequested = false
    var restarts = 0
    var recording = true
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

class AudioStream(val source: Source) {
    val started = AtomicBoolean(true)
    val lock = Any()
    var listener: Any? = null
    val buffers = ArrayList<Any>()

    class Source(val audioRecord: Record, val recordingCallback: Any?) {
        val released = AtomicBoolean()
        init { recordingCallback?.let { audioRecord.callbacks += it } }
    }

    class Record {
        var releases = 0
        val callbacks = HashSet<Any>()
        fun release() { releases++ }
    }
}
