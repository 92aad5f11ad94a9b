// Stand-in for the webview plugin's HTTP auth callback API.
package callbacks

class HttpAuthCallbackApi {
    object Constants {
        const val VALUE = 0
    }
}
