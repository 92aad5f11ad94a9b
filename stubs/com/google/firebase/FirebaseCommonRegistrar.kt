// Stand-in for Firebase common's component registrar.
package com.google.firebase

object FirebaseCommonRegistrar {
    /** Makes a value safe for a user-agent entry. */
    @JvmStatic fun a(value: String): String = value.replace(' ', '_').replace('/', '_')
}
