package app.dispatch5

import android.media.MediaFormat
import app.encoder.OutputConfig

/** A value handed on as the type its caller expects; only kind 20 (an output config's format) is built. */
class ValueTask(val kind: Int, val value: Any?) : OutputConfig {
    override fun getMediaFormat() = value as MediaFormat
}
