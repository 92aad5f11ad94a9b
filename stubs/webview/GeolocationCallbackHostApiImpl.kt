// Stand-in for the webview plugin's geolocation callback host API.
package webview

import camerax.CameraXLibrary
import camerax.InstanceManager

class GeolocationCallbackHostApiImpl(val instanceManager: InstanceManager)

object WebViewMessages {
    fun wrapError(e: Throwable) = CameraXLibrary.wrapError(e)
}
