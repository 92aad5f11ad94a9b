// Stand-in for androidx.core's notification manager wrapper (obfuscated names kept as the app calls them).
package androidx.core.app

import android.app.NotificationManager
import android.content.Context

class s_2(context: Context) {
    val b: NotificationManager = context.getSystemService(NotificationManager::class.java)!!

    object a_2 {
        @JvmStatic fun a(manager: NotificationManager) = manager.areNotificationsEnabled()
    }
}
