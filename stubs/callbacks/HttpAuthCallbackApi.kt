// Stand-in for the webview plugin's HTTP auth callback API; stand-in for the messaging plugin's permission result callback.
package callbacks

class HttpAuthCallbackApi {
    object Constants {
        const val VALUE = 0
    }
}

/** The messaging plugin's answer to its notification permission request (kind 4), kept until the result comes. */
class PermissionResultCallback(val kind: Int, val status: HashMap<String, Any>, val source: tasks.CompletionSource)
