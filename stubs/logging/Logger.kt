// Stand-in for the Crashlytics logger: writes to the Android log.
package logging

import android.util.Log

class Logger {
    fun debug(message: String) { Log.d("FirebaseCrashlytics", message) }
    fun warn(message: String, t: Throwable?) { Log.w("FirebaseCrashlytics", message, t) }

    companion object {
        val instance = Logger()
    }
}
