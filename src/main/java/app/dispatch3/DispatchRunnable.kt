/*
 * Runs one of eight deferred actions picked by kind, reading its inputs from three untyped slots.
 * The branches cover serial-executor queueing, choosing between two runnables by runner state,
 * analytics and settings updates, a single Firestore set, a batched Firestore write, registering
 * an observer, and submitting a plugin method call. Firestore branches block on TaskAwaiter, then
 * reply with null prepended to the result values on success, or pass the exception to
 * ErrorReporter. Both set paths pick merge options with the same order of precedence.
 */
package app.dispatch3

import android.os.Bundle
import app.analytics.DocumentHandler
import app.calls.PendingCall
import app.camera.core.DeferredRunnable
import app.camera.impl.Observable
import app.common.SettingsStore
import app.config.ConfigHolder
import app.dispatch2.TaskDispatcher
import app.firestore.MergeOptions
import app.firestore.WriteBatchWrapper
import app.helpers.ErrorReporter
import app.helpers.FieldPathConverter
import app.messaging.MethodCall
import app.messaging.MethodResult
import app.model.DocumentData
import app.mutation.DeleteMutation
import app.mutation.FieldMask
import app.mutation.PatchMutation
import app.mutation.Precondition
import app.observable.StateObservable
import app.plugins.CallHandler
import app.plugins.PluginRegistry
import app.runner.RunnerState
import app.store.BatchCommitResult
import app.store.DocumentSetResult
import app.store.FirestoreHelper
import app.store.ListenerRegistry
import app.tasks.ResultCallback
import app.tasks.TaskAwaiter
import com.google.android.gms.internal.measurement.H0_2
import java.util.Objects
import java.util.concurrent.Executor

/**
 * Runs one of several deferred actions, chosen by [kind].
 */
class DispatchRunnable(
    val first: Any?,
    val second: Any?,
    val third: Any?,
    val kind: Int,
) : Runnable {
    @Suppress("UNCHECKED_CAST")
    override fun run() {
        // Kinds 0 to 6 are handled explicitly; any other value submits a plugin method call.
        when (kind) {
            // Same as the executor branch of CallbackRunnable except the ExecutorTask receives 1
            // instead of 0.
            0 -> { val listener = third as Job.Listener; val runnable = second as Runnable; (first as SerialExecutor).run { executor.execute(ExecutorTask(runnable, listener, 1)) } }
            // Exactly one of the two runnables runs, chosen by the running flag read at this
            // moment.
            1 -> { val state = first as RunnerState; val runnable = second as Runnable; val fallback = third as Runnable; if (state.running) runnable.run() else fallback.run() }
            2 -> {
                val handler = first as DocumentHandler; val map = second as Map<String, Any?>; val callback = third as ResultCallback
                try {
                    val analytics = handler.analytics
                    val bundle = DocumentHandler.createBundle(map)
                    // The bundle is copied when non-null, so the analytics client does not share
                    // the instance createBundle returned; a null bundle passes through as null.
                    val copy = if (bundle != null) Bundle(bundle) else bundle
                    val client = analytics.a
                    client.a(H0_2(client, copy))
                    callback.setResult(null)
                } catch (e: Exception) {
                    callback.setException(e)
                }
            }
            3 -> {
                // enabled may be null and is passed on to setEnabled unchanged.
                val key = first as String; val enabled = second as Boolean?; val callback = third as ResultCallback
                // touches the registry so its holder is initialised
                ConfigHolder.registry
                // Success and failure both end on the callback, so the caller is always answered.
                try { SettingsStore.forName(key).setEnabled(enabled); callback.setResult(null) } catch (e: Exception) { callback.setException(e) }
            }
            4 -> {
                val app = first as ListenerRegistry.ReplyWrapper; val spec = second as ListenerRegistry.ListenerSpec; val result = third as DocumentSetResult
                try {
                    // The reference is resolved from spec.path, and data must be non-null or the
                    // requireNonNull below throws into ErrorReporter.
                    val reference = FirestoreHelper.firestoreFor(app).d(spec.path)
                    val data = spec.data
                    Objects.requireNonNull(data)
                    val merge = spec.options.merge
                    // merge true wins over mergeFields; with merge false or null, mergeFields is
                    // used if present, else the document is overwritten. For example merge=false
                    // and mergeFields=["a.b"] selects mergeFieldPaths.
                    val task = if (merge != null && merge) {
                        reference.e(data, MergeOptions.MERGE)
                    } else {
                        val mergeFields = spec.options.mergeFields
                        if (mergeFields != null) {
                            reference.e(data, MergeOptions.mergeFieldPaths(FieldPathConverter.toFieldPaths(mergeFields)))
                        } else {
                            reference.e(data, MergeOptions.OVERWRITE)
                        }
                    }
                    // Blocks until the set finishes, so the reply is sent only after the write
                    // completes or fails.
                    TaskAwaiter.await(task)
                    val values = result.values
                    values.add(0, null)
                    result.reply.send(values)
                } catch (e: Exception) {
                    ErrorReporter.report(result, e)
                }
            }
            5 -> {
                // Builds one WriteBatchWrapper from every entry in writes and commits them
                // together, replying once for the whole list.
                val app = first as ListenerRegistry.ReplyWrapper; val writes = second as List<*>; val result = third as BatchCommitResult
                try {
                    val firestore = FirestoreHelper.firestoreFor(app)
                    firestore.k.a()
                    val batch = WriteBatchWrapper(firestore)
                    val mutations = batch.mutations
                    val batchFirestore = batch.firestore
                    val iterator = writes.iterator()
                    while (iterator.hasNext()) {
                        val write = iterator.next() as ListenerRegistry.ListenerCall
                        val typeCode = write.type
                        // zero stands for a missing write type
                        if (typeCode == 0) {
                            // The exception is caught below and reported, and since commit is
                            // never reached, none of the batch's writes are sent.
                            throw NullPointerException()
                        }
                        val path = write.path
                        Objects.requireNonNull(path)
                        val data = write.data
                        val reference = firestore.d(path)
                        // The type code is mapped to an ordinal; ordinals other than 1, 2 and 3
                        // match no branch and add nothing to the batch.
                        val ordinal = androidx.datastore.preferences.protobuf.s_2.b(typeCode)
                        val key = reference.a
                        when (ordinal) {
                            // update
                            1 -> {
                                Objects.requireNonNull(data)
                                val parsed = batchFirestore.h.i(data)
                                batchFirestore.k(reference)
                                batch.verifyNotCommitted()
                                // An update carries an exists(true) precondition, so it applies
                                // only to a document that already exists.
                                val precondition = Precondition.exists(true)
                                val mask = parsed.fieldMask as FieldMask
                                val value = parsed.data as DocumentData
                                val transforms = parsed.transforms as List<*>
                                mutations.add(PatchMutation(key, value, mask, precondition, transforms))
                            }
                            // set
                            2 -> {
                                val options = write.options
                                Objects.requireNonNull(options)
                                val merge = options.merge
                                // Uses the same merge precedence as the single-document set branch
                                // above.
                                if (merge != null && merge) {
                                    Objects.requireNonNull(data)
                                    batch.set(reference, data, MergeOptions.MERGE)
                                } else {
                                    val mergeFields = options.mergeFields
                                    if (mergeFields != null) {
                                        val fieldPaths = FieldPathConverter.toFieldPaths(mergeFields)
                                        Objects.requireNonNull(data)
                                        batch.set(reference, data, MergeOptions.mergeFieldPaths(fieldPaths))
                                    } else {
                                        Objects.requireNonNull(data)
                                        batch.set(reference, data, MergeOptions.OVERWRITE)
                                    }
                                }
                            }
                            // delete
                            3 -> {
                                batchFirestore.k(reference)
                                batch.verifyNotCommitted()
                                // A delete carries no precondition, so it does not depend on
                                // whether the document exists.
                                val precondition = Precondition.NONE
                                mutations.add(DeleteMutation(key, precondition))
                            }
                        }
                    }
                    // Commit happens only after every write was added, and the await blocks until
                    // the batch result is known.
                    TaskAwaiter.await(batch.commit())
                    val values = result.values
                    values.add(0, null)
                    result.reply.send(values)
                } catch (e: Exception) {
                    ErrorReporter.report(result, e)
                }
            }
            6 -> {
                val snapshot = first as StateObservable.Snapshot
                val observers = snapshot.observers
                val observer = second as Observable.Observer
                val executor = third as Executor
                // The observer is registered before the current value is sent, so it receives the
                // current value at once.
                observers.put(observer, executor)
                val value = snapshot.value
                // Delivery runs on the observer's own executor, not on the thread running this
                // branch.
                executor.execute(TaskDispatcher(31, observer, value))
            }
            else -> {
                // touches the registry so its holder is initialised
                PluginRegistry.handlers
                val result = second as MethodResult
                val call = first as MethodCall
                val pending = PendingCall(call, result)
                val handler = third as CallHandler
                // Mirrors the method-call branch of CallbackRunnable but passes a DeferredRunnable
                // built from the handler and pending call.
                handler.submit(pending, DeferredRunnable(25, handler, pending))
            }
        }
    }
}
