// Stand-in for the camera library's surface registry (a renderer): keeps the request and its init params; a requester that hands the surface-ready signal on.
package surface

class ObjectRegistry(val surfaceRequest: Any?, val initParams: Any?) {
    var initialized: Pair<Any, Any?>? = null

    fun initialize(request: Any, params: Any?) {
        initialized = request to params
    }
}

class SurfaceRequester(private val onReady: Runnable) { fun notifyReady() = onReady.run() }
