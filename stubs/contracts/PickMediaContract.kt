// Stand-in for androidx.activity's photo picker contract (served only as an AAR).
package contracts

import android.app.Activity
import android.content.Intent
import requests.MediaRequest

class PickMediaContract {
    fun createIntent(context: Activity, request: MediaRequest): Intent =
        Intent("android.provider.action.PICK_IMAGES").setType(request.mediaType)

    companion object {
        /** The media type that picks videos only. */
        val VideoOnly = "video/*"
    }
}
