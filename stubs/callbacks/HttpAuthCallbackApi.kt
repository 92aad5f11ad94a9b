// Stand-in for the webview plugin's HTTP auth callback API and a callback hub.
package callbacks

class HttpAuthCallbackApi {
    object Constants {
        const val VALUE = 0
    }
}

class CallbackHub {
    class Entry(private val callback: Runnable) {
        fun trigger() = callback.run()
    }
}
