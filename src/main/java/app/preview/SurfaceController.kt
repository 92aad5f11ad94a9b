package app.preview

import app.camera.core.PendingRequest
import app.camera.impl.RequestConfig

/** Serves the pending surface request with [surface] once a config is set. */
class SurfaceController(val surface: Any) {
    var pendingRequest: PendingRequest? = null
    var config: RequestConfig? = null

    fun update(request: PendingRequest?, config: RequestConfig?) { if (config != null) request?.surface = surface }
}
