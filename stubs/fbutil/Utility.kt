// Stand-in for the social SDK's utilities, attribution info (no attribution app here) and fetch callback.
package fbutil

import android.content.Context

class Utility {
    companion object {
        @JvmField val INSTANCE = Utility()
    }
}

class AttributionInfo(private val id: String?) {
    fun attributionId() = id

    companion object {
        fun fromContext(context: Context): AttributionInfo? = null
    }
}

class FetchResult

class Fetcher {
    fun interface Callback { fun onSuccess() }
}
