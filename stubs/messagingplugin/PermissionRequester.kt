// Stand-in for the messaging plugin's permission requester.
package messagingplugin

import android.app.Activity

class PermissionRequester(val activity: Activity)
