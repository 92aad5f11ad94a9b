// Stand-in for the messaging plugin's background service and its Dart isolate executor (no Flutter engine), and its receiver's messages by id.
package io.flutter.plugins.firebase.messaging

import android.content.Intent
import java.util.concurrent.CountDownLatch

class FlutterFirebaseMessagingBackgroundService {
    class BackgroundExecutor {
        val delivered = ArrayList<Intent>()

        fun a(intent: Intent, latch: CountDownLatch?) {
            delivered.add(intent)
            latch?.countDown()
        }
    }

    companion object {
        @JvmField var l = BackgroundExecutor()
    }
}

class FlutterFirebaseMessagingReceiver {
    companion object {
        /** Messages received while the app runs, by id. */
        @JvmField val a = HashMap<String, com.google.firebase.messaging.RemoteMessage>()
    }
}
