// Stand-in for the social SDK's login (sign-in service): the flow, its request and progress screen, the handler and the user-info callback.
package login

import android.os.Bundle
import android.view.View
import fbutil.ServiceClient
import org.json.JSONObject

/** Tries its login methods in turn; [advance] moves to the next. */
class LoginFlow(val progressHost: ProgressHost?) {
    var advances = 0
    fun advance() = advances++

    class Request(var permissions: MutableSet<String>?)
    class ProgressHost(val outer: Screen)
    class Screen(val progressBar: View)
}

class LoginHandler(private val flow: LoginFlow) {
    var client: ServiceClient? = null
    var result: Bundle? = null
    val loggingExtras = HashMap<String, String>()

    fun flow() = flow
    fun complete(request: LoginFlow.Request, values: Bundle) { result = values }
    fun addLoggingExtra(key: String, value: String) { loggingExtras[key] = value }
}

/** Completes the login once the user's id is known. */
class UserInfoCallback(private val bundle: Bundle, private val handler: LoginHandler, private val request: LoginFlow.Request) {
    fun onUserInfo(info: JSONObject?) {
        bundle.putString("com.facebook.platform.extra.USER_ID", info?.optString("id")?.ifEmpty { null } ?: return)
        handler.complete(request, bundle)
    }
}
