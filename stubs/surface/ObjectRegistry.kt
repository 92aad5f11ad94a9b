// Stand-in for the camera library's surface registry (a renderer): keeps the request and its init params.
package surface

class ObjectRegistry(val surfaceRequest: Any?, val initParams: Any?) {
    var initialized: Pair<Any, Any?>? = null

    fun initialize(request: Any, params: Any?) {
        initialized = request to params
    }
}
