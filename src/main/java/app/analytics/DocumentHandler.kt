package app.analytics

import android.os.Bundle
import com.google.android.gms.internal.measurement.AnalyticsInstance

/** The analytics plugin's handler over the analytics instance. */
class DocumentHandler(val analytics: AnalyticsInstance) {
    companion object {
        /** The map as a Bundle: strings, whole numbers as longs, doubles, booleans and nested maps. */
        @Suppress("UNCHECKED_CAST")
        @JvmStatic fun createBundle(map: Map<String, Any?>?): Bundle? = map?.let {
            Bundle().apply {
                for ((k, v) in it) when (v) {
                    null, is String -> putString(k, v as String?)
                    is Int, is Long -> putLong(k, (v as Number).toLong())
                    is Double -> putDouble(k, v)
                    is Boolean -> putBoolean(k, v)
                    is Map<*, *> -> putBundle(k, createBundle(v as Map<String, Any?>))
                    else -> throw IllegalArgumentException("Unsupported value type: ${v.javaClass.canonicalName}")
                }
            }
        }
    }
}
