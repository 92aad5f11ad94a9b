/*
 * Declares GuardedBlock, a lambda-friendly block whose compute returns any value.
 */
package app.sync

interface SyncGuard {
    fun interface GuardedBlock {
        fun compute(): Any?
    }
}
