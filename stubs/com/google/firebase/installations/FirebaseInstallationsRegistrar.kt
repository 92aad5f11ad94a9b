// Stand-in for Firebase Installations' registrar.
package com.google.firebase.installations

import app.bridge2.ComponentContainer

/**
 * a() wraps the container in FirebaseInstallations.
 */
object FirebaseInstallationsRegistrar {
    @JvmStatic fun a(container: ComponentContainer) = FirebaseInstallations(container)
}

class FirebaseInstallations(val container: ComponentContainer)
