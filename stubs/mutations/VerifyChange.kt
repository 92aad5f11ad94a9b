// Stand-in for the document store's mutations: changes to one document each.
package mutations

import model.DocKey

interface Change {
    val key: DocKey
}

/** At commit, checks that a document read still meets the precondition. */
data class VerifyChange(override val key: DocKey, val precondition: Any?) : Change
