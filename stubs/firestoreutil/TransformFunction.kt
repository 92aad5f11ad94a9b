// Stand-in for Firestore utilities: a function and the work queue.
package firestoreutil

fun interface TransformFunction {
    fun transform(value: Any?): Any?
}

class WorkQueue
