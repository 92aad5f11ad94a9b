/*
 * Mutation types for writes: set, patch with a field mask and precondition, and delete, each keyed
 * by a document key.
 */
package app.mutation

import app.model.DocumentData
import app.model.DocumentKey

typealias Mutation = mutations.Change

data class FieldMask(val paths: Set<String>)

class Precondition(val exists: Boolean?) {
    companion object {
        @JvmField val NONE = Precondition(null)
        @JvmStatic fun exists(exists: Boolean) = Precondition(exists)
    }
}

class PatchMutation(key: Any?, val value: DocumentData, val mask: FieldMask, val precondition: Precondition, val transforms: List<*>) : Mutation {
    /**
     * The key is cast on construction, so a key of another type, or null, fails right away.
     */
    override val key = key as DocumentKey
}

class SetMutation(key: Any?, val value: DocumentData) : Mutation {
    override val key = key as DocumentKey
}

class DeleteMutation(key: Any?, val precondition: Precondition) : Mutation {
    override val key = key as DocumentKey
}
