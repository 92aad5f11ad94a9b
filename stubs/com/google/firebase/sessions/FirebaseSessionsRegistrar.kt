// Stand-in for Firebase Sessions' registrar.
package com.google.firebase.sessions

import app.bridge2.ComponentContainer

/**
 * b() wraps the container in FirebaseSessions.
 */
object FirebaseSessionsRegistrar {
    @JvmStatic fun b(container: ComponentContainer) = FirebaseSessions(container)
}

class FirebaseSessions(val container: ComponentContainer)
