package app.firestorestreams

/** Streams snapshots to Dart; cancelling removes its snapshot listener. */
class SnapshotStreamHandler(private val removeListener: Runnable) {
    fun onCancel(arguments: Any?) = removeListener.run()
}
