/*
 * Keeps one FirebaseFirestore for each app name, and a map of event listeners that is cleared all
 * at once.
 */
package app.firestore

import com.google.firebase.firestore.FirebaseFirestore
import firestorecore.*
import firestoreutil.WorkQueue

class FirestorePlugin {
    val eventListeners = HashMap<String, Any>()
    fun removeEventListeners() = eventListeners.clear()

    companion object {
        // Keyed by instance, and the value is the app the instance was made for.
        @JvmField val instances = HashMap<FirebaseFirestore, Messages.FirestoreApp>()

        /** The cached instance of the app, else a new one cached for it. */
        @JvmStatic fun firestoreFor(app: Messages.FirestoreApp): FirebaseFirestore = synchronized(instances) {
            // Runs a linear scan by appName under the map's lock, so two calls for one name get
            // the same instance, and two app objects with equal names share it.
            instances.entries.firstOrNull { it.value.appName == app.appName }?.key
                ?: FirebaseFirestore({ FirestoreClient(null, DatabaseInfo("(default)", app.appName, "firestore.googleapis.com", true), null, null, it as WorkQueue, null, ComponentProvider()) },
                    null, "(default)", app.appName, null, null, FirebaseFirestore.Settings("firestore.googleapis.com", true), null)
                    .also { instances[it] = app }
        }
    }
}

class Messages {
    open class FirestoreApp(val appName: String)
}

typealias ReplyWrapper = firestoreplugin.LoggingReply
