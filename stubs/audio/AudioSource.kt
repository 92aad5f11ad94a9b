// Stand-in for the camera library's audio source (a device): state in memory.
package audio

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
