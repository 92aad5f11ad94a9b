/*
 * Packs a kind number with a target and an argument into one Runnable, with a different small task
 * per kind. The tasks cover image processing, Firestore local-store and sync bookkeeping,
 * notification permission, camera capture and event forwarding. run casts both values to the types
 * its branch needs, so the caller must pair each kind with matching objects or the runner fails
 * with ClassCastException when run. Several branches pass their outcomes to completion sources,
 * replies or main-thread tasks rather than throwing. Kinds 0 and 6 are the only branches that take
 * a lock.
 */
package app.bridge2

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.hardware.camera2.CameraCaptureSession
import android.util.SparseArray
import androidx.core.app.ActivityCompat
import asserts.Checks
import billing.BillingHolder
import billing.BillingVersion
import callbacks.PermissionResultCallback
import camera2.SessionCallbacks
import camera2impl.CaptureSession
import camera2impl.CaptureStarter
import capture.DispatchTask
import capture.FrameRequest
import capture.ListenerHolder
import capture.ProcessingException
import capture.RunnerEvent
import channels.ChannelHolder
import com.appsflyer.internal.AFa1ySDK
import com.appsflyer.internal.AFh1mSDK
import com.appsflyer.internal.AFj1sSDK
import com.google.firebase.messaging.FirebaseMessaging
import contexts.AppContext
import deferred.ResultSource
import deferred.SourceResult
import dispatch.ErrorTask
import events.PermissionResult
import executors.MainExecutors
import firestorecore.FirestoreCore
import firestorecore.SyncCallback
import firestoreplugin.FirestorePlugin
import firestoreplugin.ListenerRegistry
import firestoreplugin.VoidReply
import functions.ValueConsumer
import futures.FutureAdapter
import imaging.ImageProcessorHolder
import imaging.ImageResultTask
import inject.ResultFuture
import listeners.PermissionListener
import localstore.KeyReference
import localstore.SqliteStorage
import localstore.TargetRecord
import localstore.ViewChange
import messagingplugin.PermissionRequester
import model.DocKey
import monitorevents.Event
import monitors.Monitor
import recording.RecordingEvent
import recording.RecordingListener
import remote.NetworkMonitor
import remote.StreamBridge
import replies.ReplyErrors
import safety.CrashShield
import sortedsets.SortedKeySet
import streams.Stream
import suggestions.SuggestedEvents
import surfaces.CallableTask
import surfaces.RunnerHolder
import tasks.CompletionSource
import tasks.TaskWaiter
import videoout.ObjectRegistry
import videoout.RegistryEvent
import java.util.ArrayList
import java.util.HashMap
import java.util.concurrent.atomic.AtomicReference

/**
 * Runs one of several small tasks, selected by [kind], on [target] and [argument].
 */
class TaskRunner(
    val kind: Int,
    val target: Any,
    val argument: Any,
) : Runnable {

    override fun run() {
        when (kind) {
            0 -> {
                val buffer = target as ResultBuffer
                val future = argument as ResultFuture
                // Under the buffer's lock, a future is queued in pending while values is null.
                // Once values exists, the future's get() result is appended directly instead.
                synchronized(buffer) {
                    if (buffer.values == null) {
                        buffer.pending.add(future)
                    } else {
                        buffer.values.add(future.get())
                    }
                }
            }
            1 -> {
                val listener = target as ListenerHolder.Listener
                listener.onRequest(argument as FrameRequest)
            }
            2 -> {
                val holder = target as ImageProcessorHolder
                val request = argument as ImageProcessorHolder.Request
                // metadata is captured once before the try, so every catch can still report
                // against it.
                val metadata = request.metadata()
                try {
                    // A null outputOptions selects in-memory processing through ImageResultTask 0;
                    // otherwise output goes to a file through DispatchTask 3. Both success paths,
                    // and the three caught failures, are posted to the main thread.
                    if (request.metadata().outputOptions == null) {
                        val image = holder.processInMemory(request)
                        MainExecutors.mainThread().execute(ImageResultTask(0, metadata, image))
                    } else {
                        val output = holder.processToFile(request)
                        MainExecutors.mainThread().execute(DispatchTask(3, metadata, output))
                    }
                } catch (e: ProcessingException) {
                    MainExecutors.mainThread().execute(ErrorTask(1, metadata, e))
                } catch (e2: OutOfMemoryError) {
                    // OutOfMemoryError and RuntimeException are wrapped in a ProcessingException
                    // with a fixed message, so ErrorTask always receives that one type. Other
                    // Errors are not caught.
                    val error = ProcessingException("Processing failed due to low memory.", e2)
                    MainExecutors.mainThread().execute(ErrorTask(1, metadata, error))
                } catch (e2: RuntimeException) {
                    val error = ProcessingException("Processing failed.", e2)
                    MainExecutors.mainThread().execute(ErrorTask(1, metadata, error))
                }
            }
            3 -> {
                val result = argument as PermissionResult
                val listener = target as PermissionListener
                listener.onResult(result)
            }
            4 -> {
                val holder = target as RunnerHolder
                val reference = argument as AtomicReference<*>
                // The consumer is read from the reference when this runs, not when the runner is
                // built, so setting the reference later changes who receives the event.
                val consumer = reference.get() as ValueConsumer<Any?>
                consumer.accept(RunnerEvent(holder))
            }
            5 -> {
                val listener = target as ObjectRegistry.Listener
                listener.consumer().accept(argument as RegistryEvent)
            }
            6 -> {
                val call = target as ListenerRegistry.ListenerCall
                val reply = argument as VoidReply
                try {
                    // The provider is locked while it is started, checked for termination and
                    // given the CallableTask. The wait on the returned task happens after the lock
                    // is released.
                    val provider = FirestorePlugin.firestoreFor(call).k
                    val pendingTask = synchronized(provider) {
                        provider.ensureStarted()
                        val core = provider.core
                        core.verifyNotTerminated()
                        val callable = CallableTask(5, core)
                        core.asyncQueue.enqueue(callable)
                    }
                    // A failure in startup, in the termination check or in the awaited task is
                    // sent as an error reply rather than the null-headed success list.
                    TaskWaiter.await(pendingTask)
                    val wrapped = reply.wrapped
                    wrapped.add(0, null)
                    reply.reply.send(wrapped)
                } catch (e2: Exception) {
                    ReplyErrors.sendError(reply, e2)
                }
            }
            7 -> {
                val listener = target as ChannelHolder.Sink.Listener
                listener.onEvent(argument as HashMap<*, *>)
            }
            8 -> {
                val source = argument as CompletionSource
                val requester = target as PermissionRequester
                val status = HashMap<String, Any>()
                try {
                    // A granted permission answers at once with status 1. Otherwise it is
                    // requested.
                    if (AppContext.context.checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                        val manager = requester.permissionManager
                        val activity = requester.activity
                        val callback = PermissionResultCallback(4, status, source)
                        // Only one request may run at a time. A running request or a missing
                        // activity fails the source immediately, and manager.callback is replaced
                        // only when the request goes ahead.
                        if (manager.requestInProgress) {
                            source.setException(Exception("A request for permissions is already running, please wait for it to finish before doing another request."))
                        } else if (activity == null) {
                            source.setException(Exception("Unable to detect current Android Activity."))
                        } else {
                            manager.callback = callback
                            val permissions = ArrayList<String>()
                            permissions.add(Manifest.permission.POST_NOTIFICATIONS)
                            val array = permissions.toTypedArray()
                            // The source is not completed on this path; it was given to the
                            // PermissionResultCallback stored on the manager. The flag is set
                            // after requestPermissions is called with code 240.
                            if (!manager.requestInProgress) {
                                ActivityCompat.requestPermissions(activity, array, 240)
                                manager.requestInProgress = true
                            }
                        }
                    } else {
                        status.put("authorizationStatus", 1)
                        source.setResult(status)
                    }
                } catch (e2: Exception) {
                    source.setException(e2)
                }
            }
            9 -> {
                val config = target as BillingHolder.Config
                val context = argument as Context
                // This is skipped once CrashShield marks BillingVersion as crashing. Any Throwable
                // from logging is handed to CrashShield for that class instead of propagating.
                if (!CrashShield.isObjectCrashing(BillingVersion::class.java)) {
                    try {
                        val version = BillingVersion.instance
                        val packageName = context.packageName
                        version.logVersion(config, packageName)
                    } catch (t: Throwable) {
                        CrashShield.handleThrowable(t, BillingVersion::class.java)
                    }
                }
            }
            10 -> {
                val listener = target as RecordingListener
                listener.onEvent(argument as RecordingEvent)
            }
            11 -> {
                val holder = argument as AFh1mSDK
                // Kinds 11 and 12 forward both values to static methods of the target's class.
                AFa1ySDK.c(target as AFa1ySDK, holder)
            }
            12 -> {
                AFj1sSDK.c(target as AFj1sSDK, argument as Runnable)
            }
            13 -> {
                val source = argument as CompletionSource
                val messaging = target as FirebaseMessaging
                try {
                    // Success completes the source with null, and any Exception from the call goes
                    // to setException.
                    messaging.b.c(com.google.firebase.messaging.u_2.b(messaging.a))
                    source.setResult(null)
                } catch (e2: Exception) {
                    source.setException(e2)
                }
            }
            14 -> {
                val listeners = (target as FirestoreCore).eventManager.syncListeners
                val callback = argument as SyncCallback
                // The callback is registered before it is called once with two nulls, so it is
                // already in syncListeners during that first call.
                listeners.add(callback)
                callback.onEvent(null, null)
            }
            15 -> {
                val queriedEvent = target as String
                val buttonText = argument as String
                // An empty float array is passed as the third argument.
                SuggestedEvents.Logger.logEvent(queriedEvent, buttonText, FloatArray(0))
            }
            16 -> {
                val storage = target as SqliteStorage
                // For each view change, the added keys first gain a reference to the target in
                // both index sets. Each removed key is then reported to the reference delegate,
                // and after that its references for this target are dropped from both sets.
                for (change in argument as ArrayList<ViewChange>) {
                    val targetId = change.targetId
                    val added = change.added
                    val references = storage.references
                    val addedIterator = added.iterator()
                    while (true) {
                        // The iterator is cast to SortedKeySet.Iter so that hasNext is asked of
                        // its inner iterator.
                        val iter = addedIterator as SortedKeySet.Iter<*>
                        if (!iter.inner.hasNext()) {
                            break
                        }
                        val key = iter.next() as DocKey
                        val reference = KeyReference(key, targetId)
                        // insert returns a set that must be stored back. byKey and byTarget
                        // receive the same reference so that they stay in step.
                        references.byKey = (references.byKey as SortedKeySet<KeyReference>).insert(reference)
                        references.byTarget = (references.byTarget as SortedKeySet<KeyReference>).insert(reference)
                    }
                    val removed = change.removed
                    val removedIterator = removed.iterator()
                    while (true) {
                        val iter = removedIterator as SortedKeySet.Iter<*>
                        if (!iter.inner.hasNext()) {
                            break
                        }
                        val key = iter.next() as DocKey
                        storage.persistence.referenceDelegate().removeReference(key)
                    }
                    // removed is walked a second time, so every removed key reaches
                    // removeReference before any of its KeyReference entries is dropped.
                    val removedIterator2 = removed.iterator()
                    while (true) {
                        val iter = removedIterator2 as SortedKeySet.Iter<*>
                        if (!iter.inner.hasNext()) {
                            break
                        }
                        val key = iter.next() as DocKey
                        val reference = KeyReference(key, targetId)
                        references.byKey = (references.byKey as SortedKeySet<KeyReference>).remove(reference)
                        references.byTarget = (references.byTarget as SortedKeySet<KeyReference>).remove(reference)
                    }
                    // Changes from cache leave the target record untouched. Otherwise the target
                    // must already be known, or Checks.verify fails. For example, a record at
                    // snapshot version 12 comes out with 12 in both version positions.
                    if (!change.fromCache) {
                        val targets: SparseArray<TargetRecord> = storage.targets
                        val oldRecord = targets.get(targetId)
                        Checks.verify("Can't set limbo-free snapshot version for unknown target: %s", oldRecord != null, targetId)
                        val snapshotVersion = oldRecord.snapshotVersion
                        val sequenceNumber = oldRecord.sequenceNumber
                        val purpose = oldRecord.purpose
                        val recordTarget = oldRecord.target
                        val recordTargetId = oldRecord.targetId
                        val resumeToken = oldRecord.resumeToken
                        val expectedCount = oldRecord.expectedCount
                        // The current snapshot version also becomes the last limbo-free one.
                        val newRecord = TargetRecord(recordTarget, recordTargetId, sequenceNumber, purpose, snapshotVersion, snapshotVersion, resumeToken, expectedCount)
                        targets.put(targetId, newRecord)
                        // The in-memory SparseArray is always updated, but the SQLite target cache
                        // is written only when needsPersisting returns true.
                        if (SqliteStorage.needsPersisting(oldRecord, newRecord, null)) {
                            storage.targetCache.updateTarget(newRecord)
                        }
                    }
                }
            }
            17 -> {
                val monitor = target as NetworkMonitor
                monitor.connectivityManager.unregisterNetworkCallback(argument as NetworkMonitor.Callback)
            }
            18 -> {
                val listener = argument as Stream.Listener
                (target as StreamBridge).attach(listener)
            }
            19 -> {
                val monitor = target as Monitor
                monitor.handle(argument as Event)
            }
            20 -> {
                val result = argument as SourceResult
                (target as ResultSource).deliver(result)
            }
            21 -> {
                val requests = argument as ArrayList<*>
                val session = target as CaptureSession
                val tracker = session.tracker
                try {
                    // finish runs in finally, so the tracker is finished even when submitRequests
                    // throws.
                    session.submitRequests(requests)
                } finally {
                    tracker.finish()
                }
            }
            22 -> {
                val starter = target as CaptureStarter
                starter.start(argument as FutureAdapter.Completer<Any?>)
            }
            else -> {
                // Every kind not listed, including 23 and above or negative values, reaches this
                // branch and needs a SessionCallbacks.Adapter target.
                val adapter = target as SessionCallbacks.Adapter
                adapter.wrapped.onConfigureFailed(argument as CameraCaptureSession)
            }
        }
    }
}
