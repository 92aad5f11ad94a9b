// Stand-in for androidx.core's ActivityCompat (served only as an AAR).
package androidx.core.app

import android.app.Activity

object ActivityCompat {
    fun requestPermissions(activity: Activity?, permissions: Array<String>, requestCode: Int) =
        activity!!.requestPermissions(permissions, requestCode)
}
