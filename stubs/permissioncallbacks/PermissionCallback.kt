// Stand-in for the camera plugin's permission callback. Only kind 1 is built.
package permissioncallbacks

import cameraimpl.ResultHandler
import camerax.CameraPermissionsManager

class PermissionCallback(val kind: Int, val manager: CameraPermissionsManager, val handler: ResultHandler) {
    fun onResult(code: String?, description: String?) {
        manager.ongoing = false
        handler.onResult(code, description)
    }
}
