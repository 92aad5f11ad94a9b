// Stand-in for the social SDK's feature manager, fetched-settings manager and utilities (settings in memory).
package h2

import features.AppSettingsManager
import java.util.concurrent.ConcurrentLinkedQueue

object k_2 {
    fun interface a_2 {
        fun m(enabled: Boolean)
    }

    enum class b_2 { CrashReport, ErrorReport, AnrReport, CrashShield, ThreadCheck }

    @JvmField val enabled = HashSet<b_2>()

    /** Tells [callback] whether [feature] is on. */
    @JvmStatic fun a(callback: a_2, feature: b_2) = callback.m(b(feature))

    @JvmStatic fun b(feature: b_2): Boolean = feature in enabled
}

object o_2 {
    @JvmField val f = ConcurrentLinkedQueue<Any>()

    /** Loads the settings: with no server they are already in memory, and the callbacks wait in [f]. */
    @JvmStatic fun d() {}

    @JvmStatic fun k(applicationId: String, forceRequest: Boolean) = AppSettingsManager.queryAppSettings(applicationId, forceRequest)
}

object A_2 {
    /** Data processing is not restricted here. */
    @JvmStatic fun z(): Boolean = false
}

object B_2 {
    @JvmStatic fun c(requests: Collection<*>) = require(requests.isNotEmpty() && null !in requests) { "Container cannot be empty or hold null" }
}
