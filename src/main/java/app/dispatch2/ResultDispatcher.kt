/*
 * Routes three kinds of asynchronous results for a single target and extra pair. `execute` loads
 * stored events for a route inside a guarded section. `attachCompleter` publishes the completer
 * through an AtomicReference and returns a label. `onComplete` branches on `kind`: 2 forwards to a
 * UnitCallback, 3 turns a callable's outcome into a Result with normalized error details, and 4
 * hands off to a messaging handler. Any other kind continues a transaction: it adds verify writes
 * for read-only documents, builds and sends the commit request, and chains the outcome back to the
 * CommitRunner on its queue.
 */
package app.dispatch2

import adapters.IndexedCallback
import android.content.Intent
import async.ExecutorKit
import bridge.ReplyCallback
import bridge.TaskBridge
import bridge.UnitCallback
import callable.CallableFailure
import checks.Assertions
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import components.Relay
import functions.CallError
import futures.FutureAdapter
import handlers.CommitResultMapper
import model.DocKey
import mutations.VerifyChange
import proto.CommitMessage
import proto.CommitReply
import proto.StoreGrpc
import protoutil.LiteMarshallers
import rpc.MethodSpec
import runtime.ContinuationAdapter
import runtime.UploadJob
import sync.Guard
import taskkit.CompletionSource
import taskkit.TaskFactory
import transport.Route
import txcore.CommitRunner
import txcore.PendingTransaction
import java.io.IOException
import java.io.InterruptedIOException
import java.util.HashMap
import java.util.HashSet
import java.util.Locale
import java.util.concurrent.atomic.AtomicReference

class ResultDispatcher(
    val kind: Int,
    val target: Any,
    val extra: Any,
) : FutureAdapter.Resolver, Guard.CriticalSection, OnCompleteListener<Any?> {
    override fun execute(): Any? = (target as UploadJob).eventStore.loadEvents(extra as Route)

    /**
     * Whoever holds the reference can complete later. The label appends "-cancellation" to
     * `extra`, e.g. "upload" gives "upload-cancellation".
     */
    override fun attachCompleter(completer: FutureAdapter.Completer<*>): Any {
        (target as AtomicReference<FutureAdapter.Completer<*>>).set(completer)
        return "${extra as String}-cancellation"
    }

    override fun onComplete(task: Task<Any?>) {
        when (kind) {
            2 -> TaskBridge.deliverUnit(task, extra as UnitCallback)
            3 -> {
                val callback = target as ReplyCallback
                // When task.m() is true, the value from task.i() is the success. Otherwise the
                // failure is built from task.h(). `description` always keeps that exception's own
                // message, even when `message` is replaced below.
                if (task.m()) {
                    callback.invoke(Result.success(task.i()))
                } else {
                    val exception = task.h()
                    val description = exception?.message
                    val details = HashMap<String, Any?>()
                    if (exception != null) {
                        var message = exception.message
                        var additionalData: Any? = null
                        // Defaults stand unless the cause is a CallableFailure. A null exception
                        // gives an empty details map.
                        var code = "UNKNOWN"
                        val failure = exception.cause
                        if (failure is CallableFailure) {
                            code = failure.code.name
                            message = failure.message
                            additionalData = failure.details
                            val rootCause = failure.cause
                            // The timeout test must come before the plain IOException test,
                            // because InterruptedIOException is an IOException and would otherwise
                            // be mapped to UNAVAILABLE.
                            if (rootCause is IOException && "Canceled" == rootCause.message) {
                                code = "DEADLINE_EXCEEDED"
                                message = "DEADLINE_EXCEEDED"
                            } else if (rootCause is InterruptedIOException && "timeout" == rootCause.message) {
                                code = "DEADLINE_EXCEEDED"
                                message = "DEADLINE_EXCEEDED"
                            } else if (rootCause is IOException) {
                                message = "UNAVAILABLE"
                                code = "UNAVAILABLE"
                            }
                        }
                        // Normalizes the code, e.g. "DEADLINE_EXCEEDED" becomes
                        // "deadline-exceeded" and "UNKNOWN" becomes "unknown".
                        details["code"] = code.replace("_", "-").lowercase(Locale.ROOT)
                        details["message"] = message
                        if (additionalData != null) {
                            details["additionalData"] = additionalData
                        }
                    }
                    callback.invoke(Result.failure<Any?>(CallError(description, details)))
                }
            }

            4 -> com.google.firebase.messaging.h_2.b(target as com.google.firebase.messaging.h_2, extra as Intent, task)
            else -> {
                val runner = target as CommitRunner
                val transaction = extra as PendingTransaction
                // If task.m() is false, the failure path is taken and nothing is committed.
                if (!task.m()) {
                    runner.handleFailure(task)
                } else {
                    // The transaction must not be committed yet; the flag is set below before any
                    // request is sent.
                    Assertions.check(
                        "A transaction object cannot be used after its update callback has been invoked.",
                        !transaction.committed
                    )
                    val writeError = transaction.writeError
                    val commitTask: Task<*>
                    // A recorded write error short-circuits to a failed task, which still flows
                    // through the same final continuation.
                    if (writeError != null) {
                        commitTask = TaskFactory.failed(writeError)
                    } else {
                        // documents that were read but not written get a verify write
                        val unwritten = HashSet<DocKey>(transaction.readVersions.keys)
                        // Example: reads of {a, b} and a mutation of a leave {b}, which gets a
                        // VerifyChange carrying b's precondition.
                        for (change in transaction.mutations) {
                            unwritten.remove(change.key)
                        }
                        for (key in unwritten) {
                            val changes = transaction.mutations
                            val condition = transaction.preconditionFor(key)
                            changes.add(VerifyChange(key, condition))
                        }
                        // Set before the request is built, so a second use of this transaction
                        // fails the assertion above.
                        transaction.committed = true
                        val backend = transaction.datastore
                        val writes = transaction.mutations
                        val builder = CommitMessage.newBuilder()
                        val database = backend.serializer.databaseName
                        builder.l()
                        CommitMessage.setDatabase(builder.e as CommitMessage, database)
                        // Writes are encoded in list order, with the verify writes appended after
                        // the user's mutations.
                        for (change in writes) {
                            val write = backend.serializer.encodeChange(change)
                            builder.l()
                            CommitMessage.addWrite(builder.e as CommitMessage, write)
                        }
                        val client = backend.channel
                        var method = StoreGrpc.commitMethod
                        // Builds the unary Commit method descriptor once, using double-checked
                        // locking on StoreGrpc's class. A second check inside the lock keeps two
                        // threads from both building it.
                        if (method == null) {
                            synchronized(StoreGrpc::class.java) {
                                method = StoreGrpc.commitMethod
                                if (method == null) {
                                    val methodBuilder = MethodSpec.newBuilder()
                                    methodBuilder.kind = MethodSpec.CallKind.UNARY
                                    methodBuilder.fullMethodName = MethodSpec.fullName("google.firestore.v1.Firestore", "Commit")
                                    methodBuilder.sampled = true
                                    val requestPrototype = CommitMessage.getDefaultInstance()
                                    val registry = LiteMarshallers.registry
                                    methodBuilder.requestMarshaller = LiteMarshallers.Marshaller(requestPrototype)
                                    val replyPrototype = CommitReply.getDefaultInstance()
                                    methodBuilder.responseMarshaller = LiteMarshallers.Marshaller(replyPrototype)
                                    method = methodBuilder.build()
                                    StoreGrpc.commitMethod = method
                                }
                            }
                        }
                        val commitRequest = builder.j() as CommitMessage
                        val source = CompletionSource<Any?>()
                        val provider = client.credentials
                        // The credential provider's channel task is continued with the method on
                        // the provider's queue, then handed to the client on the client queue
                        // together with the source and the request.
                        provider.channelTask.g(provider.queue.executor, ContinuationAdapter(6, provider, method))
                            .b(client.queue.executor, com.google.firebase.messaging.o_2(client, source, commitRequest))
                        // The raw reply is mapped by CommitResultMapper on the work queue, then
                        // passed through IndexedCallback(19) directly on the completing thread.
                        commitTask = source.task.f(backend.workQueue.executor, CommitResultMapper(backend))
                            .g(ExecutorKit.DIRECT, IndexedCallback(19))
                    }
                    // Both the failed and the sent paths finish here, on the runner's queue,
                    // paired with the original task.
                    commitTask.b(runner.queue.executor, Relay(5, runner, task))
                }
            }
        }
    }
}
