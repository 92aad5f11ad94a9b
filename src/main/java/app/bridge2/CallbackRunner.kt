/*
 * Packs a kind number with two untyped values so that one Runnable class can carry many unrelated
 * small callbacks to an executor or handler. run casts target and argument to the types the chosen
 * branch needs. A runner built with a mismatched pair therefore fails with ClassCastException only
 * when it runs, not when it is created. Several branches hand their outcome to a completion
 * object, an observer or a reply instead of throwing, while kind 2 both reports and rethrows. No
 * state is shared between runners, and each reads only its own three fields.
 */
package app.bridge2

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.SurfaceTexture
import android.graphics.Typeface
import android.hardware.camera2.CameraDevice
import android.os.Build
import android.view.Surface
import app.loader.MetadataLoader
import androidx.core.app.s_2
import androidx.fragment.app.L_2
import appplugin.CorePlugin
import camera2.DeviceCallbacks
import capture.FrameRequest
import capture.SurfaceResult
import com.appsflyer.internal.AFj1sSDK
import com.salesforce.marketingcloud.sfmcsdk.modules.ModuleInterface
import com.salesforce.marketingcloud.sfmcsdk.modules.ModuleReadyHandler
import contexts.AppContext
import deferred.DoneFuture
import encoding.SourceController
import firebaseapps.AppInstance
import firestorecore.FirestoreCore
import firestoreplugin.FirestorePlugin
import firestoreplugin.LoggingReply
import firestoreutil.BarrierExecutor
import firestoreutil.Logging
import fonts.Fonts
import functions.ValueConsumer
import futures.FutureAdapter
import io.flutter.plugins.firebase.messaging.FlutterFirebaseMessagingBackgroundService
import messagingplugin.PermissionRequester
import observers.Key
import observers.Value
import recording.VideoRecorder
import remote.StreamBridge
import replies.ReplyErrors
import runnables.IndexedRunnable
import streamhandlers.EventStream
import streams.Stream
import surfaces.SurfaceReleaser
import surfaces.SurfaceRenderer
import tasks.CompletionSource
import videoout.OutputState
import workers.TaskWorker
import java.util.ArrayList
import java.util.HashMap
import java.util.concurrent.CountDownLatch
import java.util.concurrent.ExecutionException

/**
 * Runs one of several small callbacks, selected by [kind], on [target] and [argument].
 */
class CallbackRunner(
    val kind: Int,
    val target: Any,
    val argument: Any,
) : Runnable {

    /**
     * Dispatches on kind. Kinds 0 to 18 and 20 have their own branches, and any other value falls to the
     * last branch.
     */
    override fun run() {
        when (kind) {
            0 -> {
                // Kind 0 needs a map entry whose key is a Key. The argument Value is delivered to
                // that key, and the entry's own value is never read.
                val entry = target as Map.Entry<*, *>
                val key = entry.key as Key
                key.receive(argument as Value)
            }
            1 -> {
                val surface = argument as Surface
                // The surface is wrapped with the code 3 in a SurfaceResult and handed to the
                // consumer held in target.
                val result = SurfaceResult(3, surface)
                (target as ValueConsumer<Any?>).accept(result)
            }
            2 -> {
                val task = target as Runnable
                try {
                    task.run()
                } catch (e: Exception) {
                    (argument as TaskWorker.Task).owner.onTaskFailed(e)
                    // Rethrowing after onTaskFailed keeps the failure visible to whoever runs this
                    // runnable. Only Exception subclasses reach onTaskFailed, so an Error passes
                    // straight through unreported.
                    throw e
                }
            }
            3 -> {
                val observer = argument as OutputState.Observer
                val future = target as DoneFuture
                try {
                    // Reading the future's value can throw ExecutionException or
                    // InterruptedException. Either one is routed to onError instead of escaping
                    // the runner.
                    observer.onNewData(future.result.value)
                } catch (e: ExecutionException) {
                    observer.onError(e)
                } catch (e: InterruptedException) {
                    observer.onError(e)
                }
            }
            4 -> {
                val renderer = target as SurfaceRenderer
                // The count rises before the GL checks, so it is incremented even when
                // checkInitialized or checkGlThread throws.
                renderer.surfaceCount++
                val gl = renderer.gl
                gl.checkInitialized(true)
                gl.checkGlThread()
                // A new SurfaceTexture is built on the GL's current texture id and sized to the
                // request's resolution. The SurfaceReleaser receives the renderer, texture and
                // surface, and is passed with the surface and the renderer's executor to
                // provideSurface.
                val textureId = gl.textureId
                val texture = SurfaceTexture(textureId)
                val request = argument as FrameRequest
                val resolution = request.resolution
                texture.setDefaultBufferSize(resolution.width, resolution.height)
                val surface = Surface(texture)
                val releaser = SurfaceReleaser(renderer, texture, surface)
                request.provideSurface(surface, renderer.executor, releaser)
                // The frame listener is attached only after provideSurface, and its callbacks go
                // to the renderer on the renderer's handler.
                texture.setOnFrameAvailableListener(renderer, renderer.handler)
            }
            5 -> {
                val name = target as String
                val source = argument as CompletionSource
                val registry = CorePlugin.registry
                try {
                    val app = AppInstance.getInstance(name)
                    try {
                        // An IllegalStateException from release is swallowed, so the source still
                        // completes with null. Any other exception, including one from
                        // getInstance, goes to setException.
                        app.release()
                    } catch (e: IllegalStateException) {
                        // ignored
                    }
                    source.setResult(null)
                } catch (e: Exception) {
                    source.setException(e)
                }
            }
            6 -> {
                val verbose = target as Boolean
                val reply = argument as LoggingReply
                val instances = FirestorePlugin.instances
                try {
                    // true selects DEBUG and false selects WARN. The value is written to the
                    // shared Logging.level, so it affects all logging that follows.
                    if (verbose) {
                        Logging.level = Logging.Level.DEBUG
                    } else {
                        Logging.level = Logging.Level.WARN
                    }
                    val wrapped = reply.wrapped
                    // A null is inserted at index 0 of the wrapped list before it is sent. Any
                    // exception in the try is sent through ReplyErrors instead.
                    wrapped.add(0, null)
                    reply.reply.send(wrapped)
                } catch (e: Exception) {
                    ReplyErrors.sendError(reply, e)
                }
            }
            7 -> {
                val completer = argument as FutureAdapter.Completer<Any?>
                val controller = target as SourceController
                try {
                    val state = controller.state
                    // Only CONFIGURED and STARTED sources are released. Any other state completes
                    // without change.
                    if (state == SourceController.State.CONFIGURED || state == SourceController.State.STARTED) {
                        // Release order is: detach, mark the stream closed, release the worker
                        // once, stop, then record RELEASED.
                        controller.attach(null)
                        controller.stream.closed.getAndSet(true)
                        val worker = controller.worker
                        // getAndSet lets only the first caller schedule IndexedRunnable(9,
                        // worker). A later release finds the flag already true and skips it.
                        if (!worker.released.getAndSet(true)) {
                            val runnable = IndexedRunnable(9, worker)
                            worker.executor.execute(runnable)
                        }
                        controller.stopInternal()
                        controller.updateState(SourceController.State.RELEASED)
                    }
                    // The completer receives null both after a release and when the state was
                    // neither CONFIGURED nor STARTED, so the result does not tell the two apart.
                    completer.set(null)
                } catch (e: Throwable) {
                    completer.setException(e)
                }
            }
            8 -> {
                (target as EventStream).sink.success(argument as HashMap<*, *>)
            }
            9 -> {
                // Both values are passed unchanged to
                // FlutterFirebaseMessagingBackgroundService.l.a.
                FlutterFirebaseMessagingBackgroundService.l.a(target as Intent, argument as CountDownLatch)
            }
            10 -> {
                val source = argument as CompletionSource
                val requester = target as PermissionRequester
                try {
                    val status = HashMap<String, Any>()
                    var authorizationStatus = 0
                    // On API 33 and above, the status comes from the POST_NOTIFICATIONS runtime
                    // permission. Below that, it comes from the s_2 check on the requester's
                    // activity. Either way the map holds authorizationStatus 1 or 0; for example,
                    // a denied permission on API 34 leaves 0.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        if (AppContext.context.checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) {
                            authorizationStatus = 1
                        }
                    } else {
                        val activity = requester.activity
                        authorizationStatus = if (s_2.a_2.a(s_2(activity).b)) 1 else 0
                    }
                    status.put("authorizationStatus", authorizationStatus)
                    source.setResult(status)
                } catch (e: Exception) {
                    source.setException(e)
                }
            }
            11 -> {
                // The state is read on this thread, and nothing here catches an exception from it
                // or from set.
                val state = (target as VideoRecorder.StateHolder).currentState
                (argument as FutureAdapter.Completer<Any?>).set(state)
            }
            12 -> {
                val controller = target as L_2
                val operation = argument as L_2.b_2
                // The operation is removed from both b and c of the L_2 target.
                controller.b.remove(operation)
                controller.c.remove(operation)
            }
            13 -> {
                // Kinds 13 and 14 forward both values to static methods of the target's class.
                AFj1sSDK.g(target as AFj1sSDK, argument as Runnable)
            }
            14 -> {
                ModuleReadyHandler.a(target as ModuleReadyHandler, argument as ModuleInterface)
            }
            15 -> {
                val coordinator = (target as FirestoreCore).syncCoordinator
                // The warning is only logged. The wait below is still registered while the network
                // is off.
                if (!coordinator.remoteStore.networkEnabled) {
                    Logging.warn(
                        "J",
                        "The network is disabled. The task returned by 'awaitPendingWrites()' will not complete until the network is enabled.",
                    )
                }
                val batchId = coordinator.localStore.mutationQueue.lastPendingBatchId()
                val source = argument as CompletionSource
                // A batch id of -1 completes the source at once with null. Otherwise the source is
                // appended to that batch's list, which is created on first use; for example, two
                // waits made while batch 7 is pending both land in pending[7].
                if (batchId == -1) {
                    source.setResult(null)
                } else {
                    val pending = coordinator.pendingWriteTasks
                    if (!pending.containsKey(batchId)) {
                        pending.put(batchId, ArrayList())
                    }
                    (pending.get(batchId) as MutableList<Any?>).add(source)
                }
            }
            16 -> {
                val listener = argument as Stream.Listener
                (target as StreamBridge).attach(listener)
            }
            17 -> {
                // The argument runs first and the barrier's permit is released after it. If the
                // runnable throws, the release is skipped.
                val barrier = target as BarrierExecutor
                (argument as Runnable).run()
                barrier.permits.release()
            }
            18 -> {
                (target as Fonts.Loader).onLoaded(argument as Typeface)
            }
            20 -> {
                val completer = argument as FutureAdapter.Completer<Any?>
                try {
                    // fetch runs synchronously on this thread. An Exception goes to setException,
                    // while an Error escapes.
                    completer.set((target as MetadataLoader.FetchRequest).fetch())
                } catch (e: Exception) {
                    completer.setException(e)
                }
            }
            else -> {
                // Every kind not listed above, including 19 and negative values, lands here, so
                // target must then be a DeviceCallbacks.Adapter.
                val adapter = target as DeviceCallbacks.Adapter
                adapter.wrapped.onDisconnected(argument as CameraDevice)
            }
        }
    }
}
