package app.appevents

import codeless.IndexingManager

/** The codeless session check: its flag is the indexing manager's, which the check clears when done. */
object CodelessSession {
    var isChecking
        get() = IndexingManager.checkingSession
        set(value) { IndexingManager.checkingSession = value }
}
