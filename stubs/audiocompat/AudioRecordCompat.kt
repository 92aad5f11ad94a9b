// Stand-in for the compat helper that unregisters an audio record's recording callback (API 29+).
package audiocompat

import audio.AudioStream

object AudioRecordCompat {
    @JvmStatic fun unregisterRecordingCallback(record: AudioStream.Record, callback: Any) { record.callbacks.remove(callback) }
}
