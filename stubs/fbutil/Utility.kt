// Stand-in for the social SDK's utilities (user info from the graph), attribution info (no attribution app here), fetch callback and service client.
package fbutil

import android.content.Context
import android.os.Bundle
import login.UserInfoCallback

class Utility {
    companion object {
        /** Asks the graph for the token's user ("me") and hands the answer to the callback. */
        fun fetchUserInfo(callback: UserInfoCallback, accessToken: String) =
            callback.onUserInfo(com.facebook.h_2(accessToken, "me", null, graph.HttpMethod.GET, null).c().b)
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

/** The login service's client; [listener] gets its reply. */
class ServiceClient {
    var listener: Listener? = null

    fun interface Listener {
        fun onCompleted(bundle: Bundle?)
    }
}
