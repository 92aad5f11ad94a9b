/*
 * Runnable that performs one deferred action, chosen by kind, on a single payload cast to the type
 * that kind expects. The actions include reopening a camera, releasing surface edges and capture
 * sessions, and stopping audio capture. Others cancel or fail futures, wait on crash-report
 * handling, dispose collected webview instances, shut down a remote document client, restart a
 * stream after backoff, time out an online-state check and create a migration table. Kind values
 * not matched explicitly fall to the last branch, which treats the payload as a
 * CaptureSessionState. Kind 10 keeps rescheduling itself through the payload's handler until that
 * payload is stopped.
 */
package app.channel

import adapter.FutureAdapter
import androidx.fragment.app.B_2
import audio.AudioSource
import camera.CameraImpl
import camera.CaptureSessionState
import camera.CaptureSessions
import camera.ProcessingCaptureSession
import checks.Assert
import client.DocumentClient
import client.OnlineState
import com.appsflyer.internal.AFj1mSDK
import common.CameraLogger
import core.CrashReporter
import app.bridge2.MultiModuleDispatcher
import futures.CancellableFuture
import io.flutter.plugin.platform.o_2
import java.lang.ref.WeakReference
import java.util.Collections
import java.util.Locale
import java.util.concurrent.ExecutionException
import java.util.concurrent.TimeUnit
import jobs.ScheduledJob
import local.SchemaMigration
import logging.StoreLogger
import messaging.BinaryMessenger
import messaging.DefaultCodec
import messaging.MethodResult
import messaging.Messenger
import processing.SurfaceEdge
import processing.SurfaceNode
import remote.CallProvider
import remote.OnlineStateTracker
import remote.RemoteStream
import remote.StreamState
import rpc.RpcChannel
import settings.SettingsManager
import tasks.PendingTask
import tasks.TaskCompletion
import tasks.TaskUtils
import threads.Threads
import util.StringUtil
import webview.WebViewRegistry

/**
 * Runs one of several deferred actions, selected by [kind], on [payload].
 */
class DispatchTask(
    val kind: Int,
    val payload: Any,
) : Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                val task = payload as CameraImpl.ReopenCallback
                // The reopen happens only while the camera is still in PENDING_OPEN; if the state
                // moved on before this ran, nothing is done.
                if (task.outer.state == CameraImpl.InternalState.PENDING_OPEN) {
                    task.outer.tryOpenCamera(false)
                }
            }

            1 -> {
                (payload as CancellableFuture).cancel(true)
            }

            2 -> {
                val owner = payload as com.facebook.c_2
                owner.a()
            }

            3 -> {
                // Fails the snapshot future with a fixed message; no snapshot is attempted here.
                val exception = Exception("Failed to snapshot: OpenGLRenderer not ready.")
                (payload as FutureAdapter.Completer).setException(exception)
            }

            4 -> {
                val task = payload as SurfaceEdge
                // An edge that is already closed is left alone, so invalidate is never called on a
                // closed edge.
                if (!task.closed) {
                    task.invalidate()
                }
            }

            5 -> {
                val holder = payload as SurfaceNode
                // A null edge map means nothing to release. Each edge is disconnected and then
                // flagged closed, which makes a later kind 4 run skip it. The main-thread check
                // runs before each edge.
                val map = holder.edges
                if (map != null) {
                    for (item in map.values) {
                        Threads.checkMainThread()
                        item.disconnect()
                        item.closed = true
                    }
                }
            }

            6 -> {
                val callback = payload as TaskCompletion
                try {
                    val service = CrashReporter.getInstance().engine.controller
                    val enabled: Boolean = true
                    // reportAction is set to true before waiting on reportsHandled. A failure from
                    // obtaining the controller, signalling or waiting goes to
                    // callback.setException.
                    service.reportAction.trySetResult(enabled)
                    val source: PendingTask = service.reportsHandled.task
                    // The callback completes once the reports are handled, or fails as their handling did.
                    TaskUtils.await(source)
                    callback.setResult(null)
                } catch (e: Exception) {
                    callback.setException(e)
                }
            }

            7 -> {
                val owner = payload as AudioSource
                // started is cleared first. running.getAndSet(false) lets only a run that still
                // finds the recorder running call stop, so a repeated run does not stop the
                // AudioRecord twice.
                owner.started.set(false)
                val recorder = owner.stream
                recorder.ensureOpen()
                if (recorder.running.getAndSet(false)) {
                    val audioRecord = recorder.audioRecord
                    audioRecord.stop()
                    // A state of 1 is AudioRecord.RECORDSTATE_STOPPED; any other state after stop
                    // is only logged, not retried.
                    if (audioRecord.recordingState != 1) {
                        CameraLogger.warn(
                            "AudioStreamImpl",
                            "Failed to stop AudioRecord with state: ${audioRecord.recordingState}",
                        )
                    }
                }
                // The callback and the queued buffers are cleared together under owner.lock, so
                // code holding that lock never sees one cleared without the other.
                synchronized(owner.lock) {
                    owner.callback = null
                    owner.buffers.clear()
                }
            }

            8 -> {
                val transitioningViews = payload as ArrayList<*>
                B_2.c(transitioningViews, 4)
            }

            9 -> {
                AFj1mSDK.a(payload as AFj1mSDK)
            }

            10 -> {
                val target = payload as WebViewRegistry
                // While the registry is not stopped, every cleared weak reference is drained from
                // the queue and the check is reposted 3000 ms later. Once stopped is set, the next
                // run neither drains nor reposts, ending the cycle.
                if (!target.stopped) {
                    var reference: WeakReference<*>?
                    while ((target.referenceQueue.poll() as WeakReference<*>?).also { reference = it } != null) {
                        // Only references still registered yield an id. For each such id, both
                        // instance entries are dropped and one dispose message carrying that
                        // single id is sent on the webview channel.
                        val id = target.referenceIds.remove(reference)
                        if (id != null) {
                            target.weakInstances.remove(id)
                            target.strongInstances.remove(id)
                            val registry = target.finalizationListener
                            val factory = MultiModuleDispatcher(24)
                            val codec = DefaultCodec()
                            val messageCodec = registry.messenger as Messenger
                            val messenger =
                                BinaryMessenger(
                                    messageCodec,
                                    "dev.flutter.pigeon.webview_flutter_android.JavaObjectFlutterApi.dispose",
                                    codec,
                                    null,
                                )
                            val list = Collections.singletonList<Any>(id)
                            messenger.send(ArrayList(list), StringUtil(18, factory))
                        }
                    }
                    target.handler.postDelayed(
                        DispatchTask(10, target),
                        3000L
                    )
                }
            }

            11 -> {
                val target = payload as DocumentClient
                // The remote side is shut down first, then persistence, then the optional
                // background jobs.
                val remoteStore = target.remoteStore
                StoreLogger.debug("RemoteStore", "Shutting down")
                val pending = remoteStore.pendingRunner
                val pendingTask = pending.scheduledTask
                // A scheduled pending task is run now and then cleared, so it cannot run a second
                // time.
                if (pendingTask != null) {
                    pendingTask.run()
                    pending.scheduledTask = null
                }
                // Network is marked disabled before the streams are stopped.
                remoteStore.networkEnabled = false
                remoteStore.stopStreams()
                val channelSource = remoteStore.datastore.connection.channelSource
                // return@shutdown leaves only this block. When the channel task failed or the wait
                // was interrupted, channel shutdown is skipped, but the online state, persistence
                // and jobs below are still shut down.
                run shutdown@{
                    val channel: RpcChannel
                    try {
                        val result = TaskUtils.await(channelSource.channelTask) as RpcChannel
                        channel = result
                    } catch (e: ExecutionException) {
                        StoreLogger.warn(
                            CallProvider::class.java.simpleName,
                            "Channel is not initialized, shutdown will just do nothing. Channel initializing run into exception: %s",
                            e,
                        )
                    return@shutdown
                    } catch (e: InterruptedException) {
                        StoreLogger.warn(
                            CallProvider::class.java.simpleName,
                            "Interrupted while retrieving the gRPC Managed Channel",
                        )
                        // Restores the interrupt flag, which catching InterruptedException
                        // cleared.
                        Thread.currentThread().interrupt()
                    return@shutdown}
                    channel.shutdown()
                    try {
                        val unit = TimeUnit.SECONDS
                        // Graceful shutdown gets up to 1 second. If the channel has not
                        // terminated, a forced shutdown follows with up to 60 more seconds, and if
                        // that also runs out only a warning is logged.
                        if (!channel.awaitTermination(1L, unit)) {
                            StoreLogger.debug(
                                CallProvider::class.java.simpleName,
                                "Unable to gracefully shutdown the gRPC ManagedChannel. Will attempt an immediate shutdown."
                            )
                            channel.shutdownNow()
                            if (!channel.awaitTermination(60L, unit)) {
                                StoreLogger.warn(
                                    CallProvider::class.java.simpleName,
                                    "Unable to forcefully shutdown the gRPC ManagedChannel."
                                )
                            }
                        }
                    } catch (e: InterruptedException) {
                        // An interrupt during either wait forces shutdownNow with no further
                        // waiting and restores the interrupt flag.
                        channel.shutdownNow()
                        StoreLogger.warn(
                            CallProvider::class.java.simpleName,
                            "Interrupted while shutting down the gRPC Managed Channel"
                        )
                        Thread.currentThread().interrupt()
                    }
                }
                val state = OnlineState.UNKNOWN
                // The online state is reset to UNKNOWN only after the channel has been dealt with
                // or skipped.
                remoteStore.stateTracker.updateState(state)
                target.persistence.shutdown()
                val pendingLog = target.gcScheduler
                // gcScheduler and indexBackfiller may be null and are stopped only when present.
                if (pendingLog != null) {
                    pendingLog.stop()
                }
                val closer = target.indexBackfiller
                if (closer != null) {
                    closer.stop()
                }
            }

            // migration_name is the primary key, so each migration name can be recorded once.
            // Without IF NOT EXISTS, SQLite rejects this statement if the table already exists.
            12 -> {
                (payload as SchemaMigration).db
                    .execSQL("CREATE TABLE data_migrations (migration_name TEXT, PRIMARY KEY (migration_name))")
            }

            13 -> {
                payload as SettingsManager.Entry
            }

            14 -> {
                (payload as ScheduledJob).execute()
            }

            15 -> {
                (payload as o_2).f(false)
            }

            16 -> {
                (payload as MethodResult).complete()
            }

            17 -> {
                val stream = payload as RemoteStream
                val state = stream.state
                // When the delayed restart fires, the stream must still be in Backoff. It is moved
                // to Initial before start, and start must leave it started, otherwise hardAssert
                // fails.
                Assert.hardAssert(
                    "State should still be backoff but was %s",
                    state == StreamState.Backoff,
                    state,
                )
                stream.state = StreamState.Initial
                stream.start()
                Assert.hardAssert("Stream should have started", stream.isStarted())
            }

            18 -> {
                val timer = payload as OnlineStateTracker
                // The timeout task reference is cleared first. The state must still be UNKNOWN,
                // because a transition to another state is expected to have canceled this timer.
                // After the warning is logged, the state is set to OFFLINE.
                timer.timeoutTask = null
                Assert.hardAssert(
                    "Timer should be canceled if we transitioned to a different state.",
                    timer.onlineState == OnlineState.UNKNOWN
                )
                Locale.ENGLISH
                timer.logWarning("Backend didn't respond within 10 seconds\n")
                timer.setState(OnlineState.OFFLINE)
            }

            19 -> {
                (payload as CaptureSessions.Callback.Task).finish()
            }

            20 -> {
                val session = payload as ProcessingCaptureSession
                // The session id is logged before the processor is asked to deinit its session.
                CameraLogger.debug("ProcessingCaptureSession", "== deInitSession (id=" + session.id + ")")
                session.processor.deInitSession()
            }

            else -> {
                // Every kind outside 0 to 20, negative values included, reaches this branch; the
                // state passes itself to notifyClosed.
                val owner = payload as CaptureSessionState
                owner.notifyClosed(owner)
            }
        }
    }
}
