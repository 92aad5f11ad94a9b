// Stand-in for a library's guarded critical section interface.
package guard

interface SyncGuard {
    fun interface CriticalSection {
        fun execute(): Any?
    }
}
