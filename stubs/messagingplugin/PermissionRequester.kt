// Stand-in for the messaging plugin's permission requester.
package messagingplugin

import android.app.Activity

class PermissionRequester(val activity: Activity?) {
    val permissionManager = PermissionManager()
}

class PermissionManager {
    var requestInProgress = false
    var callback: callbacks.PermissionResultCallback? = null
}
