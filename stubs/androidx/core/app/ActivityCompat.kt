// Stand-in for androidx.core's ActivityCompat (served only as an AAR); stand-in for androidx.core's notification manager wrapper (obfuscated names kept as the app calls them).
package androidx.core.app

import android.app.Activity
import android.app.NotificationManager
import android.content.Context

object ActivityCompat {
    fun requestPermissions(activity: Activity?, permissions: Array<String>, requestCode: Int) =
        activity!!.requestPermissions(permissions, requestCode)
}

class s_2(context: Context?) {
    val b: NotificationManager = context!!.getSystemService(NotificationManager::class.java)!!

    object a_2 {
        @JvmStatic fun a(manager: NotificationManager) = manager.areNotificationsEnabled()
    }
}
