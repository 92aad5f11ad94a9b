// Stand-in for the app-events SDK's feature manager, app settings, JSON and logging helpers.
package features

import android.util.Log
import graph.LoggingBehavior
import org.json.JSONArray

class FeatureManager {
    interface Callback {
        fun onCompleted(enabled: Boolean)
    }
}

class AppSettings(val filterParams: JSONArray?) {
    @JvmField var r: JSONArray? = null
    var codelessEventsEnabled = false
}

/** Holds each application's fetched settings in memory. */
object AppSettingsManager {
    @JvmField val settings = HashMap<String, AppSettings>()

    @JvmStatic fun queryAppSettings(applicationId: String, forceRequest: Boolean): AppSettings? = settings[applicationId]
}

object JsonUtils {
    @JvmStatic fun toStringSet(array: JSONArray?): HashSet<String>? =
        array?.let { HashSet<String>().apply { for (i in 0 until it.length()) add(it.getString(i)) } }
}

class SdkLogger {
    companion object {
        fun log(behavior: LoggingBehavior, tag: String, format: String, arg: Any?) {
            Log.d(tag, behavior.name + ": " + String.format(format, arg))
        }
    }
}
