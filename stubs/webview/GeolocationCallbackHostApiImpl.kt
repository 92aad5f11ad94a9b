// Stand-in for the webview plugin's host APIs: geolocation callbacks, HTTP auth handlers, client flags; stand-in for the webview plugin's instance manager.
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

/** The plugin's instance manager: strong instances in the one app.camera.InstanceManager, weak ones swept by app.channel.DispatchTask(10). */
class WebViewRegistry(val finalizationListener: FinalizationListener, val handler: android.os.Handler) {
    private val store = app.camera.InstanceManager()
    val strongInstances get() = store.instances
    val weakInstances = HashMap<Long, java.lang.ref.WeakReference<Any>>()
    val referenceIds = HashMap<java.lang.ref.WeakReference<*>, Long>()
    val referenceQueue = java.lang.ref.ReferenceQueue<Any>()
    var stopped = false

    class FinalizationListener(val messenger: messaging.Messenger)
}
