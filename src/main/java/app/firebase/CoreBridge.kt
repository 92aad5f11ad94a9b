package app.firebase

import firebaseapps.AppInstance

class CoreBridge {
    /** The names of the Firebase apps, sorted. */
    fun initializeCore(): List<String> = AppInstance.apps.keys.sorted()
}
