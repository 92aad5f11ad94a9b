// Stand-in for the webview plugin's host APIs: geolocation callbacks, HTTP auth handlers, client flags.
package webview

import camerax.CameraXLibrary
import camerax.InstanceManager

class GeolocationCallbackHostApiImpl(val instanceManager: InstanceManager)

object WebViewMessages {
    fun wrapError(e: Throwable) = CameraXLibrary.wrapError(e)
}

typealias HttpAuthErrors = app.webview.HttpAuthErrors

class HttpAuthApi(val instanceManager: InstanceManager)

class ClientFlagsApi(val instanceManager: InstanceManager) {
    class FlaggedClient {
        var enabled: Boolean? = null
    }
}
