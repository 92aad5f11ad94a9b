/*
 * Writes to the Android log: debug and log both write at debug level, and there are warnings, plus
 * error and debug lines with a throwable.
 */
package app.dispatch2

import android.util.Log

object Logger {
    fun debug(tag: String, message: String) = Log.d(tag, message)
    fun log(tag: String, message: String) = Log.d(tag, message)

    fun warn(tag: String, message: String) {
        Log.w(tag, message)
    }
    fun error(tag: String, message: String, t: Throwable?) { Log.e(tag, message, t) }
    fun debug(tag: String, message: String, t: Throwable?) { Log.d(tag, message, t) }
}
