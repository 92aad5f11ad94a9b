package app.firestoreutil

import com.google.firebase.firestore.f_2

object ErrorDetails {
    /** The error's code (the store's, else "unknown"), lower case with dashes, and its message. */
    fun createDetails(e: Exception): Map<String, Any?> {
        val code = ((e as? f_2 ?: e.cause as? f_2)?.code?.name ?: "UNKNOWN").lowercase().replace('_', '-')
        return mapOf("code" to code, "message" to e.message)
    }
}
