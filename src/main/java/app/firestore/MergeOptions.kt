/*
 * Describes how a set merges, and collects set mutations into a batch that is committed once. When
 * merging, set turns data into a patch; otherwise it makes a full set. After commit, both set and
 * commit throw IllegalStateException.
 */
package app.firestore

import app.mutation.FieldMask
import app.mutation.PatchMutation
import app.mutation.Precondition
import app.mutation.SetMutation
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.c_2

/** How a set writes: overwrite, merge all fields, or merge only [fieldMask]. */
class MergeOptions(val merge: Boolean, val fieldMask: FieldMask?) {
    companion object {
        @JvmField val MERGE = MergeOptions(true, null)
        @JvmField val OVERWRITE = MergeOptions(false, null)
        /**
         * Duplicate paths collapse: ["a", "b", "a"] gives a mask of {a, b}.
         */
        @JvmStatic fun mergeFieldPaths(paths: List<String>) = MergeOptions(true, FieldMask(paths.toSet()))
    }
}

/** A write batch: mutations collected in order, written together on commit. */
class WriteBatchWrapper(val firestore: FirebaseFirestore) {
    val mutations = ArrayList<Any?>()
    private var committed = false

    fun verifyNotCommitted() = check(!committed) { "A write batch can no longer be used after commit() has been called." }

    fun set(reference: c_2, data: Any?, options: MergeOptions) {
        firestore.k(reference)
        verifyNotCommitted()
        val parsed = firestore.h.i(data)
        // With merge and no explicit mask, the parsed data's own mask is used, so only the fields
        // given are written.
        mutations.add(if (options.merge) PatchMutation(reference.a, parsed.data, options.fieldMask ?: parsed.fieldMask, Precondition.NONE, parsed.transforms) else SetMutation(reference.a, parsed.data))
    }

    fun commit() = verifyNotCommitted().let { committed = true; firestore.write(mutations) }
}
