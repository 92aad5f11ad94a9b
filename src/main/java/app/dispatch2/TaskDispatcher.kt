/*
 * Runs one of many unrelated small jobs on whatever executor it is posted to, choosing the job by
 * kind and casting the untyped first and second slots to that job's argument types. The jobs cover
 * camera image and transform forwarding, completing futures from callables, Firestore instance
 * termination and persistence clearing, lookup of the initial Firebase message, media encoder
 * buffer acquisition and cancellation, Sqflite cursor paging, and detaching camera use cases and
 * closing the camera. Kinds can chain: kind 13 registers a new TaskDispatcher of kind 12 as its
 * completer's cancellation listener. Results travel back through TaskSource, Completer, reply or
 * operation objects, and many kinds turn their exceptions into failures on those objects instead
 * of throwing from run.
 */
package app.dispatch2

import app.audio.AudioSourceAccessError
import app.audio.AudioStats
import app.buffer.BufferSource
import app.bundle.BundleInfo
import app.camera2.CameraRuntime
import app.capture.CaptureProcessor
import app.channel.ImageSource
import app.concurrent.CallbackFutures
import app.core.ClientCore
import app.core.OnlineStatus
import app.crashshield.CrashGuard
import app.dispatch3.CallableFuture
import app.dispatch4.DeferredTask
import app.dispatch5.ValueTask
import app.dispatch6.ListenerTask
import app.dispatch6.StreamTask
import app.dispatch7.PairTask
import app.encoder.EncoderBuffer
import app.encoder.MediaEncoder
import app.encoder.OutputConfigCallback
import app.executors.CameraExecutors
import app.firestore.FirestorePlugin
import app.firestore.Messages
import app.firestore.ReplyWrapper
import app.firestoreutil.ErrorDetails
import app.futurechain.FutureChains
import app.futures.ObservableFuture
import app.internal.HashUtils
import app.local.LocalCache
import app.local.SqlPersistence
import app.log.DebugLog
import app.messaging.MessageConverter
import app.messaging.MessageStore
import app.messaging.MessagingPlugin
import app.remote.Reachability
import app.remote.RemoteSync
import app.remote.StreamRunner
import app.rpc.CallHandle
import app.sqlite.CursorHandle
import app.sqlite.SqlDatabase
import app.sqlite.SqlTask
import app.sqlite.SqlWorker
import app.sqlitelog.LogLevels
import app.sqlop.MethodOperation
import app.store.FlagStore
import app.tasks.TaskAwait
import app.tasks.TaskSource
import app.util.Checks
import app.video.VideoRecorder
import app.appevents.TreeIndexer
import android.content.Context
import android.content.Intent
import android.media.MediaFormat
import android.text.TextUtils
import android.util.Log
import com.appsflyer.internal.AFj1sSDK
import com.appsflyer.internal.AFj1wSDK
import com.google.firebase.firestore.FirebaseFirestore
import io.flutter.plugins.firebase.messaging.FlutterFirebaseMessagingReceiver
import java.util.ArrayList
import java.util.Objects
import java.util.concurrent.Callable
import java.util.concurrent.CancellationException
import java.util.concurrent.ExecutionException

/** Runnable that performs one of several small tasks, chosen by [kind]. */
class TaskDispatcher(
    val kind: Int,
    val first: Any?,
    val second: Any?
) : Runnable {
    /**
     * Dispatches by kind. There are no cases for 28 or 29, so those values and any other unmatched
     * kind reach the final branch, which casts first to CameraRuntime.
     */
    override fun run() {
        when (kind) {
            0 -> {
                val reader = first as androidx.camera.core.e_2
                (second as ImageSource.ImageListener).forwardResult(reader)
            }
            1 -> {
                val info = second as TransformInfo
                (first as SurfaceRequestHandle.TransformListener).onTransformUpdate(info)
            }
            2 -> {
                val callable = first as Callable<*>
                val future = (second as CallableFuture.RunningTask).future
                try {
                    // Both the callable's value and any Exception it throws end up in the future,
                    // so waiters see failures through the future rather than through the executor.
                    future.set(callable.call())
                } catch (e: Exception) {
                    future.setException(e)
                }
            }
            3 -> {
                (first as CaptureProcessor).close()
                // The processor is closed first; a null second throws only after that close has
                // happened.
                Objects.requireNonNull(second as androidx.camera.core.d_2)
            }
            // Writes false to the flag whose name is held in second.
            4 -> (first as FlagStore).setFlag(second as String, false)
            5 -> {
                val tree = first as String
                val indexer = second as TreeIndexer
                if (!CrashGuard.isObjectCrashing(TreeIndexer::class.java)) {
                    try {
                        val bytes = tree.toByteArray(Charsets.UTF_8)
                        // A null digest counts as a change, so the tree is sent whenever hashing
                        // yields nothing.
                        val currentDigest = HashUtils.hashWithAlgorithm("MD5", bytes)
                        val accessToken = com.facebook.a_2.b_2.b()
                        // Only send the tree when it changed since the last upload
                        if (currentDigest == null || currentDigest != indexer.previousDigest) {
                            indexer.processRequest(
                                TreeIndexer.buildIndexingRequest(tree, accessToken, com.facebook.g_2.b()),
                                currentDigest
                            )
                        }
                    } catch (e: Throwable) {
                        CrashGuard.handleThrowable(e, TreeIndexer::class.java)
                    }
                }
            }
            // Hands the encoder to the recorder's own executor rather than running it on the
            // current thread.
            6 -> (first as VideoRecorder).executor.execute(DeferredTask(second as MediaEncoder, null, null, null, 6))
            7 -> {
                val app = first as Messages.FirestoreApp
                val wrapper = second as ReplyWrapper
                try {
                    // Waits on the instance's task before replying; if it fails, sendError reports
                    // the failure and no values are sent.
                    TaskAwait.await(FirestorePlugin.firestoreFor(app).a())
                    val values = wrapper.values
                    // A null is inserted in front of the existing values before they are sent; for
                    // example, values [a] are sent as [null, a].
                    values.add(0, null)
                    wrapper.reply.send(values)
                } catch (e: Exception) {
                    ErrorDetails.sendError(wrapper, e)
                }
            }
            8 -> {
                val plugin = first as FirestorePlugin
                val source = second as TaskSource<Any?>
                try {
                    val instances = FirestorePlugin.instances
                    synchronized(instances) {
                        // Terminate every cached instance and drop it from the cache
                        for (key in ArrayList(instances.keys)) {
                            // Each instance's task is awaited before its entry is dropped. If any
                            // await fails, the catch fails the source, later instances stay cached
                            // and event listeners are not removed.
                            TaskAwait.await(key.j())
                            val cache = FirestorePlugin.instances
                            synchronized(cache) {
                                if (cache[key] != null) {
                                    cache.remove(key)
                                }
                            }
                        }
                    }
                    plugin.removeEventListeners()
                    // The source succeeds with null only after every instance has been processed
                    // and the listeners have been removed.
                    source.setResult(null)
                } catch (e: Exception) {
                    source.setException(e)
                }
            }
            9 -> {
                val callback = first as VideoRecorder.AudioCallback
                val error = second as Throwable
                CameraLog.error("Recorder", "Error occurred after audio source started.", error)
                // Only an AudioSourceAccessError reaches the error consumer; any other error is
                // just logged.
                if (error is AudioSourceAccessError) {
                    callback.errorConsumer.accept(error)
                }
            }
            10 -> {
                // Copies the latest amplitude from the stats into the recorder.
                val amplitude = (first as AudioStats).amplitude
                (second as VideoRecorder.AudioCallback).recorder.audioAmplitude = amplitude
            }
            11 -> {
                val source = second as TaskSource<Any?>
                val plugin = first as MessagingPlugin
                try {
                    // A stored initial message takes precedence and is cleared after use, so a
                    // second call falls through to the activity's intent.
                    val initial = plugin.initialMessage
                    if (initial != null) {
                        val map = MessageConverter.toMap(initial)
                        val notification = plugin.initialMessageNotification
                        if (notification != null) {
                            map["notification"] = notification
                        }
                        source.setResult(map)
                        plugin.initialMessage = null
                        plugin.initialMessageNotification = null
                        return
                    }
                    val activity = plugin.activity
                    if (activity == null) {
                        source.setResult(null)
                        return
                    }
                    val intent = activity.intent
                    if (intent == null || intent.extras == null) {
                        source.setResult(null)
                        return
                    }
                    // The google.message_id extra is tried first, and message_id is the fallback.
                    var messageId = intent.extras!!.getString("google.message_id")
                    if (messageId == null) {
                        messageId = intent.extras!!.getString("message_id")
                    }
                    // Each launch message is delivered only once
                    if (messageId != null && plugin.consumedMessages[messageId] == null) {
                        var message = FlutterFirebaseMessagingReceiver.a[messageId]
                        var notification: Map<*, *>? = null
                        // When the receiver's in-memory map lacks the id, the persisted copy is
                        // read; the stored entry is then removed whether or not it was found.
                        if (message == null) {
                            val stored = MessageStore.getInstance().messageMap(messageId)
                            if (stored != null) {
                                message = MessageConverter.fromMap(stored)
                                if (stored["notification"] != null) {
                                    notification = stored["notification"] as Map<*, *>
                                }
                            }
                            MessageStore.getInstance().removeMessage(messageId)
                        }
                        if (message == null) {
                            source.setResult(null)
                            return
                        }
                        // The id is marked consumed only once a message has actually been found.
                        plugin.consumedMessages[messageId] = true
                        val messageMap = MessageConverter.toMap(message)
                        // The stored notification is attached only when F() on the message returns
                        // null.
                        if (message.F() == null && notification != null) {
                            messageMap["notification"] = notification
                        }
                        source.setResult(messageMap)
                        return
                    }
                    source.setResult(null)
                } catch (e: Exception) {
                    source.setException(e)
                }
            }
            12 -> {
                val input = first as MediaEncoder.BufferInput
                val future = second as ObservableFuture<*>
                // If cancel succeeds, nothing more is needed. Otherwise the future must already be
                // done, so the buffer it produced is cancelled. A failed or cancelled future
                // leaves no buffer, and that case is only logged.
                if (!future.cancel(true)) {
                    Checks.checkState(null, future.isDone)
                    val error: Exception = try {
                        (future.get() as EncoderBuffer).cancel()
                        // Returns from run as soon as the buffer is cancelled, so the warning
                        // below is skipped.
                        return
                    } catch (e: ExecutionException) {
                        e
                    } catch (e: InterruptedException) {
                        e
                    } catch (e: CancellationException) {
                        e
                    }
                    CameraLog.warn(input.encoder.tag, "Unable to cancel the input buffer: $error")
                }
            }
            13 -> {
                val input = first as MediaEncoder.BufferInput
                val state = input.state
                val completer = second as CallbackFutures.Completer<Any?>
                // Only an ACTIVE input requests a buffer. Cancelling the completer runs kind 12
                // against the encoder's future. That future is also added to acquisitionFutures,
                // and a ListenerTask of kind 15 is attached to it on the encoder executor.
                if (state == BufferSource.State.ACTIVE) {
                    val encoder = input.encoder
                    val future = encoder.acquireInputBuffer()
                    FutureChains.propagate(true, future, completer, CameraExecutors.direct())
                    completer.addCancellationListener(TaskDispatcher(12, input, future), CameraExecutors.direct())
                    input.acquisitionFutures.add(future)
                    future.addListener(ListenerTask(15, input, future), encoder.encoderExecutor)
                } else if (state == BufferSource.State.INACTIVE) {
                    // An INACTIVE input fails the request immediately, without touching the
                    // encoder.
                    completer.setException(IllegalStateException("BufferProvider is not active."))
                } else {
                    completer.setException(IllegalStateException("Unknown state: " + input.state))
                }
            }
            14 -> {
                // The new MediaFormat is wrapped in a ValueTask of kind 20 before it is handed to
                // the callback.
                val update = ValueTask(20, second as MediaFormat)
                (first as OutputConfigCallback).onOutputConfigUpdate(update)
            }
            15 -> {
                val source = second as TaskSource<Any?>
                val firestore = first as FirebaseFirestore
                try {
                    // The source completes with null once persistence is cleared. Only the f_2
                    // exception type is caught and turned into a failure of the source.
                    SqlPersistence.clearPersistence(firestore.b, firestore.c, firestore.d)
                    source.setResult(null)
                } catch (e: com.google.firebase.firestore.f_2) {
                    source.setException(e)
                }
            }
            16 -> AFj1sSDK.e(first as AFj1sSDK, second as Runnable)
            17 -> AFj1wSDK.a(first as AFj1wSDK, second as Context)
            18 -> (first as com.google.firebase.messaging.l_2).a(second as Intent)
            19 -> {
                val source = second as TaskSource<Any?>
                val producer = first as com.google.firebase.messaging.s_2
                try {
                    // The source completes with whatever the producer returns, or fails with any
                    // Exception the producer throws.
                    source.setResult(producer.a())
                } catch (e: Exception) {
                    source.setException(e)
                }
            }
            20 -> {
                val cache = (first as ClientCore).localCache
                val task = PairTask(20, cache, second as ArrayList<*>)
                // The index configuration runs as a transaction named "Configure indexes" on the
                // cache's persistence, with second passed as the list inside a PairTask of kind
                // 20.
                cache.persistence.runTransaction("Configure indexes", task)
            }
            21 -> (first as LocalCache).bundleCache.saveBundleMetadata(second as BundleInfo)
            22 -> (first as LocalCache).mutationQueue.setLastStreamToken(second as com.google.protobuf.h_2)
            23 -> {
                val runner = first as StreamRunner
                val task = StreamTask(18, runner, second as CallHandle.Event)
                // The event is queued on the runner's queue as a StreamTask of kind 18 rather than
                // handled on this thread.
                runner.queue.enqueue(task)
            }
            24 -> {
                val remote = first as RemoteSync
                val status = second as Reachability
                val reachable = status == Reachability.REACHABLE
                val tracker = remote.onlineTracker
                // Streams restart only while the network is enabled, and not when the new status
                // already matches the tracker. For example, REACHABLE while the tracker is OFFLINE
                // restarts them, but UNREACHABLE while the tracker is OFFLINE does nothing.
                if ((!reachable || tracker.state != OnlineStatus.ONLINE)
                    && (status != Reachability.UNREACHABLE || tracker.state != OnlineStatus.OFFLINE)
                    && remote.networkEnabled
                ) {
                    DebugLog.debug("RemoteStore", "Restarting streams for network reachability change.")
                    // networkEnabled is cleared first, and the tracker is set to UNKNOWN between
                    // the disable and the re-enable. Backoff is inhibited on both streams before
                    // enableNetwork runs.
                    remote.networkEnabled = false
                    remote.disableNetworkInternal()
                    tracker.updateState(OnlineStatus.UNKNOWN)
                    remote.writeStream.inhibitBackoff()
                    remote.watchStream.inhibitBackoff()
                    remote.enableNetwork()
                }
            }
            25 -> {
                val database = first as SqlDatabase
                val operation = second as MethodOperation
                val call = operation.call
                val cursorId: Int? = call.argument("cursorId")
                // A missing cursorId throws here, before any logging or reply.
                val cursorIdValue: Int = cursorId!!
                val cancel = true == call.argument<Any?>("cancel")
                if (LogLevels.hasVerboseLevel(database.logLevel)) {
                    Log.d(
                        "Sqflite",
                        database.logPrefix() + "cursor " + cursorIdValue + (if (cancel) " cancel" else " next")
                    )
                }
                val cursors = database.cursors
                // A cancel request closes the cursor if it still exists and always replies with
                // success, even for an unknown id.
                if (cancel) {
                    val handle = cursors[cursorId] as CursorHandle?
                    if (handle != null) {
                        database.closeCursor(handle)
                    }
                    operation.success(null)
                } else {
                    var handle = cursors[cursorId] as CursorHandle?
                    var cursorHasMoreData = false
                    try {
                        if (handle == null) {
                            throw IllegalStateException("Cursor $cursorIdValue not found")
                        }
                        val cursor = handle.cursor
                        val results = SqlDatabase.cursorToResults(cursor, handle.pageSize)
                        // More data remains unless the cursor sits on or past its last row, and
                        // only then is cursorId returned so the caller can ask for the next page.
                        // For example, a page that stops on the last row is sent without cursorId,
                        // and the finally block closes the cursor.
                        cursorHasMoreData = !(cursor.isLast || cursor.isAfterLast)
                        if (cursorHasMoreData) {
                            results["cursorId"] = cursorId
                        }
                        operation.success(results)
                    } catch (e: Exception) {
                        database.handleException(e, operation)
                        if (handle != null) {
                            database.closeCursor(handle)
                            // Setting the handle to null stops the finally block from closing the
                            // cursor a second time.
                            handle = null
                        }
                    } finally {
                        // The cursor is closed once no rows remain
                        if (!cursorHasMoreData && handle != null) {
                            database.closeCursor(handle)
                        }
                    }
                }
            }
            26 -> {
                val worker = first as SqlWorker
                val task = second as SqlTask
                // The task runs on this thread, is recorded as the worker's last task, and then
                // onIdle runs; an exception thrown by the task skips both of the later steps.
                task.runnable.run()
                worker.lastTask = task
                worker.onIdle.run()
            }
            27 -> {
                val camera = first as CameraRuntime
                val metering = camera.meteringRepeating
                val completer = second as CallbackFutures.Completer<Any?>
                if (metering == null) {
                    // With no metering-repeating use case the answer is false; otherwise the
                    // answer is whether that use case's id is attached.
                    completer.set(false)
                } else {
                    val id = CameraRuntime.meteringRepeatingId(metering)
                    completer.set(camera.attachState.isAttached(id))
                }
            }
            30 -> (first as app.plugins.CallHandler).handle(second as app.calls.PendingCall)
            31 -> (first as app.camera.impl.Observable.Observer).onNewData(second)
            else -> {
                // Detaches the given use cases and closes the camera when none remain attached
                val camera = first as CameraRuntime
                val entries = second as ArrayList<CameraRuntime.UseCaseEntry>
                val detached = ArrayList<String>()
                var previewDetached = false
                // Only entries that are still attached are removed and collected, so the log lists
                // only use cases that actually changed state.
                for (entry in entries) {
                    if (camera.attachState.isAttached(entry.id())) {
                        val registry = camera.attachState
                        val id = entry.id()
                        registry.useCases.remove(id)
                        detached.add(entry.id())
                        if (entry.useCaseType() == PreviewUseCase::class.java) {
                            previewDetached = true
                        }
                    }
                }
                // When none of the given entries was attached, nothing else changes.
                if (!detached.isEmpty()) {
                    camera.debugLog("Use cases [" + TextUtils.join(", ", detached) + "] now DETACHED for camera", null)
                    if (previewDetached) {
                        camera.control.focusMetering.previewAspectRatio = null
                    }
                    camera.updateMeteringRepeating()
                    // With no active session configs, disabledByUseCase on the ZSL control is
                    // reset to false; otherwise the ZSL disabled status is recomputed.
                    if (camera.attachState.activeSessionConfigs().isEmpty()) {
                        camera.control.zslControl.disabledByUseCase = false
                    } else {
                        camera.updateZslDisabledStatus()
                    }
                    // When no session config remains attached, the camera is closed. Otherwise the
                    // session config is rebuilt and the capture session is reset, then reopened
                    // only if the camera is OPENED.
                    if (camera.attachState.attachedSessionConfigs().isEmpty()) {
                        camera.control.decrementUseCount()
                        camera.resetCaptureSession()
                        camera.control.setActive(false)
                        // A fresh capture session replaces the one that was just reset before the
                        // state-based close begins.
                        camera.captureSession = camera.newCaptureSession()
                        camera.debugLog("Closing camera.", null)
                        // Closing depends on the state. PENDING_OPEN drops back to INITIALIZED.
                        // OPENED and CONFIGURED move to CLOSING and close the camera. OPENING and
                        // REOPENING cancel any scheduled reopen. Every other state only logs.
                        val state = camera.state
                        if (state != CameraRuntime.InternalState.PENDING_OPEN) {
                            val closing = CameraRuntime.InternalState.CLOSING
                            if (state != CameraRuntime.InternalState.OPENING) {
                                if (state == CameraRuntime.InternalState.OPENED || state == CameraRuntime.InternalState.CONFIGURED) {
                                    camera.setState(closing)
                                    camera.closeCamera()
                                    return
                                }
                                if (state != CameraRuntime.InternalState.REOPENING) {
                                    camera.debugLog("close() ignored due to being in state: " + camera.state, null)
                                    return
                                }
                            }
                            // Only OPENING and REOPENING reach this point. finishClose runs only
                            // when a scheduled reopen was actually cancelled, and by then the
                            // session close must already be complete.
                            val reopenCancelled = camera.stateCallback.cancelScheduledReopen()
                            camera.setState(closing)
                            if (reopenCancelled) {
                                Checks.checkState(null, camera.isSessionCloseComplete())
                                camera.finishClose()
                            }
                        } else {
                            // In PENDING_OPEN, no camera device may be held, or checkState fails.
                            Checks.checkState(null, camera.cameraDevice == null)
                            camera.setState(CameraRuntime.InternalState.INITIALIZED)
                        }
                    } else {
                        camera.updateSessionConfig()
                        camera.resetCaptureSession()
                        if (camera.state == CameraRuntime.InternalState.OPENED) {
                            camera.openCaptureSession()
                        }
                    }
                }
            }
        }
    }
}
