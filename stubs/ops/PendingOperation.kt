// Stand-in for a pending operation of an outside library.
package ops

class PendingOperation {
    var completed = false

    fun complete() {
        completed = true
    }
}
