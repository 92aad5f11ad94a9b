package app.reporting

import android.util.Log

object Reporter {
    // A channel that gave no reply is reported as a connection error.
    @JvmStatic fun report(channel: String?) =
        Event("", "channel-error", "Unable to establish connection on channel: '$channel'.")

    class Event(details: Any?, code: String?, message: String?) {
        init {
            Log.w("Reporter", "$code: $message ($details)")
        }
    }
}
