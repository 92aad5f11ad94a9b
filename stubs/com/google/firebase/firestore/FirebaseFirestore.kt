// Stand-in for the Firestore instance: the fields its client is built from.
package com.google.firebase.firestore

import firestoreutil.TransformFunction

class FirebaseFirestore(
    val a: TransformFunction, val b: Any?, val c: Any?, val d: Any?,
    val e: Any?, val f: Any?, val j: Settings, val l: Any?
) {
    val k = Any()

    class Settings(val a: String, val b: Boolean)
}
