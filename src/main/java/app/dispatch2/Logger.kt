package app.dispatch2

import android.util.Log

object Logger {
    fun warn(tag: String, message: String) {
        Log.w(tag, message)
    }
    fun debug(tag: String, message: String, t: Throwable? = null) { Log.d(tag, message, t) }
}
