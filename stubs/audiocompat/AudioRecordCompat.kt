// Stand-in for the compat helper that unregisters an audio record's recording callback (API 29+): hands on to the framework.
package audiocompat

import android.media.AudioManager.AudioRecordingCallback
import android.media.AudioRecord

object AudioRecordCompat {
    @JvmStatic fun unregisterRecordingCallback(record: AudioRecord, callback: AudioRecordingCallback) = record.unregisterAudioRecordingCallback(callback)
}
