// Stand-in for Firestore's logger (the same as firestoreutil.Logging) and the tasks library's continuation.
package support

import com.google.android.gms.tasks.Task

typealias Logger = firestoreutil.Logging

fun interface TaskFunction {
    fun then(it: Task<*>): Any?
}
