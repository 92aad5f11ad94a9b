package app.webview

class HttpAuthCallbackApi(@JvmField val callbacks: Map<Long, CallbackState>) {
    class CallbackState {
        @JvmField var enabled: Boolean? = null
    }
}
