// Stand-in for the Crashlytics logger: writes to the Android log; stand-in for the document store's logger (StoreLogger).
package logging

import android.util.Log

class Logger {
    fun debug(message: String) { Log.d("FirebaseCrashlytics", message) }
    fun warn(message: String, t: Throwable?) { Log.w("FirebaseCrashlytics", message, t) }

    companion object {
        val instance = Logger()
    }
}

/** The document store's logger: formats its arguments and hands on to app.dispatch2.Logger. */
object StoreLogger {
    fun debug(tag: String, message: String, vararg args: Any?) = app.dispatch2.Logger.debug(tag, String.format(message, *args))
    fun warn(tag: String, message: String, vararg args: Any?) = app.dispatch2.Logger.warn(tag, String.format(message, *args))
}
