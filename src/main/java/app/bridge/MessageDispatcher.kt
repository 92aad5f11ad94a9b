/*
 * Routes many unrelated callback interfaces through one class: the integer kind picks a branch,
 * and target is cast to whatever type that branch needs. Platform-channel messages arrive in
 * onMessage as argument lists. Most branches turn the first number into a Long id, call a host API
 * or instance manager, and send back a list holding the result at index 0, or the list built by
 * the matching wrapError. The provider, background-task and picker branches send their reply
 * later, from a callback object. Every cast is unchecked, so pairing a kind with the wrong target
 * type throws ClassCastException when the callback runs.
 */
package app.bridge

import analytics.AnalyticsError
import analytics.AnalyticsReply

import app.channel.CameraRotationState
import app.channel.ChannelHandler

import auth.AuthSource

import camera.CameraApis
import camera.ClearHostApiImpl
import camera.FlagHostApiImpl
import camera.LiveDataHostApiImpl
import camera.LookupHostApiImpl
import camera.ProviderCallback
import camera.ProviderHostApiImpl
import camera.ProviderReply
import camera.QueryHostApiImpl
import camera.ResultHostApiImpl
import camera.RotationHostApiImpl
import camera.SelectionHostApiImpl

import capture.CaptureFuture

import chains.FutureChains

import common.SessionEvent
import common.SessionEventType
import common.SessionEvents

import compat.ContextSupport

import connection.ApiClient

import contracts.PickMediaContract

import core.ActionResult
import core.OutputUseCase

import crashlytics.ResultReply

import credentials.AuthCredentials

import deferred.ComponentSource
import deferred.LazyComponent

import executors.ExecutorSource

import factory.ObjectFactory

import futures.FutureCallbacks

import geo.ErrorCallback

import guard.SyncGuard

import host.PluginActivity

import instances.InstanceCreator

import messaging.MessageChannel
import messaging.MessageReply
import messaging.MethodResult

import orientation.Orientations

import paths.PathsApi
import paths.PathsHostApiImpl

import pending.PendingResult
import pending.PendingResults

import picker.PickerDelegate
import picker.PickerMessages
import picker.PickerPlugin
import picker.PickerReply

import positions.PositionErrors

import requests.MediaRequest

import results.ConnectionStatus

import scheduling.GuardedWork

import tasks.FailureListener
import tasks.TaskSource

import transport.Transformer

import webview.ClientFlagsApi
import webview.HttpAuthApi
import webview.HttpAuthErrors

import workers.BackgroundTask

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.util.Log
import android.util.Rational
import android.webkit.HttpAuthHandler

import androidx.core.app.ActivityCompat
import androidx.datastore.preferences.protobuf.s_2
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task

import io.flutter.plugins.firebase.core.FlutterFirebasePlugin

import java.io.File
import java.lang.reflect.Type
import java.util.Objects
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.atomic.AtomicReference

/**
 * Bundles many small callbacks in one class: [kind] selects which behaviour runs
 * and [target] is the object that behaviour acts on.
 */
class MessageDispatcher(
    @JvmField val kind: Int,
    @JvmField val target: Any?,
) : FutureCallbacks.Resolver, Transformer, SyncGuard.CriticalSection, FailureListener, ObjectFactory,
    MessageChannel.Reply, MessageChannel.Handler, OnCompleteListener<Any?>, ApiClient.ProgressCallbacks,
    LazyComponent.Handler {

    /**
     * Builds the instance with kind 6 around an InstanceCreator. The Type argument is not stored.
     */
    constructor(target: InstanceCreator, type: Type) : this(6, target)

    /**
     * Installs the AuthSource that the ComponentSource yields, then bumps the token counter and
     * tells any listener about the current user. Only after that does the source start listening.
     * The inner synchronized takes the same monitor again, which a JVM thread may do, so it adds
     * no second lock. startListening runs while credentials is still locked, so its callbacks see
     * the new source and the new counter.
     */
    override fun handle(source: ComponentSource) {
        val credentials = target as AuthCredentials
        synchronized(credentials) {
            credentials.authSource = source.get() as AuthSource
            synchronized(credentials) {
                credentials.tokenCounter++
                val listener = credentials.listener
                if (listener != null) listener.onChanged(credentials.currentUser())
            }
            credentials.authSource.startListening()
        }
    }

    /**
     * Encodes the SessionEvent to a JSON string with the shared encoder, logs the SESSION_START
     * type name, and returns the string's UTF-8 bytes. A non-SessionEvent value throws
     * ClassCastException before anything is logged.
     */
    override fun apply(value: Any?): Any? {
        val sessionEvent = value as SessionEvent
        val jsonEvent = SessionEvents.encoder.encode(sessionEvent)
        val eventType = SessionEventType.SESSION_START
        Log.d("FirebaseSessions", "Session Event Type: ${eventType.name}")
        val bytes = jsonEvent.toByteArray(Charsets.UTF_8)
        return bytes
    }

    /**
     * Progress updates are accepted and ignored.
     */
    override fun onProgress(status: ConnectionStatus) {
    }

    /**
     * Runs the guarded work and returns whatever perform produces.
     */
    override fun execute(): Any? {
        return (target as GuardedWork).perform()
    }

    /**
     * Each branch hands the completer to something that will finish the future later and returns a
     * descriptive label string. Kinds other than 0, 2 and 5 all fall to the AtomicReference
     * branch.
     */
    override fun attachCompleter(completer: FutureCallbacks.Completer): Any? {
        when (kind) {
            // The completer is not used here. A ControlTask wraps it and runs on the controller's
            // own executor, which is where completion happens.
            0 -> {
                val controller = target as CaptureOptionsControl
                val task = ControlTask(0, controller, completer)
                controller.executor.execute(task)
                return "clearCaptureRequestOptions"
            }
            2 -> {
                (target as CaptureFuture).completer = completer
                return "CaptureCompleteFuture"
            }
            // Links the pending result to this completer through the direct executor. The false
            // argument is passed to propagate, and the label calls the result
            // non-cancellation-propagating.
            5 -> {
                val executor = ExecutorSource.direct()
                val future = target as PendingResult<*>
                FutureChains.propagate(false, future, completer, executor)
                return "nonCancellationPropagating[$future]"
            }
            else -> {
                (target as AtomicReference<Any?>).set(completer)
                return "Data closed"
            }
        }
    }

    /**
     * Kind 14 signals the reply callback and ignores the value. Every other kind casts the value
     * to String, so a non-string value throws here.
     */
    override fun reply(value: Any?) {
        when (kind) {
            14 -> {
                (target as CameraApis.FlutterApi.ReplyCallback).onReply()
            }
            else -> {
                (target as ChannelHandler).handleMessage(value as String?)
            }
        }
    }

    /**
     * Delegates straight to the InstanceCreator, so each call yields whatever newInstance returns.
     */
    override fun create(): Any? {
        return (target as InstanceCreator).newInstance()
    }

    override fun onMessage(message: Any?, reply: MessageReply) {
        when (kind) {
            // Sync pattern shared by most branches: build the reply list and put the result at
            // index 0. Any Throwable, including a cast or null failure, replaces the list with the
            // wrapped error, and exactly one reply is sent.
            7 -> {
                val api = target as LookupHostApiImpl
                var list = ArrayList<Any?>()
                val number = (message as ArrayList<*>)[0] as Number?
                try {
                    list.add(0, api.lookup(number?.toLong()))
                } catch (e: Throwable) {
                    list = CameraApis.wrapError(e)
                }
                reply.send(list)
            }
            // Nothing is sent synchronously here. The reply goes out when the provided future
            // completes, through ProviderCallback, on the executor taken from the holder's
            // context.
            8 -> {
                val list = ArrayList<Any?>()
                val number = (message as ArrayList<*>)[0] as Number?
                val providerReply = ProviderReply(list, reply)
                val id = number?.toLong()
                val api = target as ProviderHostApiImpl
                val handle = api.provide(id)
                val holder = api.contextHolder
                val future = handle.future()
                val callback = ProviderCallback(providerReply)
                val executor = ContextSupport.executorOf(holder.context)
                future.addListener(PendingResults.CallbackRunner(future, callback), executor)
            }
            // Same pattern as kind 7, with query in place of lookup.
            9 -> {
                val api = target as QueryHostApiImpl
                var list = ArrayList<Any?>()
                val number = (message as ArrayList<*>)[0] as Number?
                try {
                    list.add(0, api.query(number?.toLong()))
                } catch (e: Throwable) {
                    list = CameraApis.wrapError(e)
                }
                reply.send(list)
            }
            // args[0] is the flag and args[1] the id. This is the reverse of kinds 12 and 13,
            // where the id comes first. On success the list holds a single null.
            10 -> {
                val api = target as FlagHostApiImpl
                var list = ArrayList<Any?>()
                val args = message as ArrayList<*>
                val flag = args[0] as Boolean?
                val number = args[1] as Number?
                try {
                    val id = number?.toLong()
                    api.setFlag(flag, id)
                    list.add(0, null)
                } catch (e: Throwable) {
                    list = CameraApis.wrapError(e)
                }
                reply.send(list)
            }
            // The id!! throws on a null id. The catch turns that into an error reply, as it does
            // for a missing instance or one that is not an ActionResult.
            11 -> {
                val api = target as ResultHostApiImpl
                var list = ArrayList<Any?>()
                val number = (message as ArrayList<*>)[0] as Number?
                try {
                    val id = number?.toLong()
                    list.add(0, (api.instanceManager.getInstance(id!!) as ActionResult).successful)
                } catch (e: Throwable) {
                    list = CameraApis.wrapError(e)
                }
                reply.send(list)
            }
            // args[0] is the use case id and args[1] the new rotation. The aspect ratio only
            // changes when applyRotation returns true and a ratio is already set.
            12 -> {
                val api = target as RotationHostApiImpl
                var list = ArrayList<Any?>()
                val args = message as ArrayList<*>
                val number = args[0] as Number?
                val rotationNumber = args[1] as Number?
                try {
                    val id = number?.toLong()
                    val rotation = rotationNumber?.toLong()
                    val useCase = Objects.requireNonNull(api.instanceManager.getInstance(id)) as OutputUseCase
                    val targetRotation = rotation!!.toInt()
                    val currentRotation = (useCase.config as CameraRotationState).targetRotation(0)
                    if (useCase.applyRotation(targetRotation) && useCase.aspectRatio != null) {
                        // Compares the old and new rotation in degrees. A difference of 90 or 270
                        // swaps the ratio, so 16/9 going from 0 to 90 degrees becomes 9/16. Any
                        // other difference, such as 0 to 180, keeps an equal ratio.
                        val currentDegrees = Orientations.toDegrees(currentRotation)
                        val abs = Math.abs(Orientations.toDegrees(targetRotation) - currentDegrees)
                        val ratio = useCase.aspectRatio
                        useCase.aspectRatio = if (abs != 90 && abs != 270) {
                            Rational(ratio!!.numerator, ratio.denominator)
                        } else if (ratio != null) {
                            Rational(ratio.denominator, ratio.numerator)
                        } else {
                            ratio
                        }
                    }
                    list.add(0, null)
                } catch (e: Throwable) {
                    list = CameraApis.wrapError(e)
                }
                reply.send(list)
            }
            // Fails with an error reply before any lookup when no lifecycle owner is set. Both the
            // LiveData and the Observer must already exist under their ids.
            13 -> {
                val api = target as LiveDataHostApiImpl
                var list = ArrayList<Any?>()
                val args = message as ArrayList<*>
                val number = args[0] as Number?
                val observerNumber = args[1] as Number?
                try {
                    val id = number?.toLong()
                    val observerId = observerNumber?.toLong()
                    val manager = api.instanceManager
                    if (api.lifecycleOwner == null) {
                        throw IllegalStateException("LifecycleOwner must be set to observe a LiveData instance.")
                    }
                    val liveData = Objects.requireNonNull(manager.getInstance(id)) as LiveData<Any?>
                    val observer = Objects.requireNonNull(manager.getInstance(observerId)) as Observer<Any?>
                    liveData.observe(api.lifecycleOwner, observer)
                    list.add(0, null)
                } catch (e: Throwable) {
                    list = CameraApis.wrapError(e)
                }
                reply.send(list)
            }
            // A null second argument gives selection 0. Otherwise the Int indexes the array from
            // s_2.c(6), and an out-of-range index throws before the try, outside the error
            // wrapping.
            15 -> {
                val api = target as SelectionHostApiImpl
                var list = ArrayList<Any?>()
                val args = message as ArrayList<*>
                val number = args[0] as Number?
                val selection = if (args[1] == null) 0 else s_2.c(6)[args[1] as Int]
                try {
                    list.add(0, api.select(number?.toLong(), selection))
                } catch (e: Throwable) {
                    list = CameraApis.wrapError(e)
                }
                reply.send(list)
            }
            // Clears by id and replies with a single null on success.
            16 -> {
                val api = target as ClearHostApiImpl
                var list = ArrayList<Any?>()
                val number = (message as ArrayList<*>)[0] as Number?
                try {
                    val id = number?.toLong()
                    api.clear(id)
                    list.add(0, null)
                } catch (e: Throwable) {
                    list = CameraApis.wrapError(e)
                }
                reply.send(list)
            }
            // Replies true only on devices whose SDK level is below Android Q (API 29).
            17 -> {
                var list = ArrayList<Any?>()
                try {
                    list.add(0, Build.VERSION.SDK_INT < Build.VERSION_CODES.Q)
                } catch (e: Throwable) {
                    list = CameraApis.wrapError(e)
                }
                reply.send(list)
            }
            // Always answers with an "unimplemented" failure through AnalyticsReply, whatever
            // arguments arrive.
            18 -> {
                val args = message as List<Any?>
                val arguments = args[0] as Map<String, String?>
                val callback = AnalyticsReply(reply, 0)
                callback.invoke(
                    Result.failure<Unit>(
                        AnalyticsError(
                            "unimplemented",
                            "initiateOnDeviceConversionMeasurement is only available on iOS."
                        )
                    )
                )
            }
            // Runs the work on the shared cached thread pool and answers asynchronously. The
            // BackgroundTask completes taskSource, and ChannelHandler kind 15 forwards the task's
            // outcome to ResultReply.
            19 -> {
                val list = ArrayList<Any?>()
                val args = message as ArrayList<*>
                val name = args[0] as String?
                val flag = args[1] as Boolean?
                val resultReply = ResultReply(list, reply)
                val taskSource = TaskSource<Any?>()
                FlutterFirebasePlugin.cachedThreadPool.execute(BackgroundTask(name, flag, taskSource, 4))
                val listener = ChannelHandler(15, resultReply)
                taskSource.task.addOnCompleteListener(listener)
            }
            // With no plugin state or no attached activity there is no delegate, and the call ends
            // with a no_activity error. Multiple selection is rejected before the source type is
            // looked at.
            23 -> {
                val list = ArrayList<Any?>()
                val args = message as ArrayList<*>
                val source = args[0] as PickerMessages.Source?
                val videoOptions = args[1] as PickerMessages.VideoOptions?
                val pickOptions = args[2] as PickerMessages.PickOptions?
                val pickerReply = PickerReply(list, reply)
                val state = (target as PickerPlugin).state
                val delegate: PickerDelegate? = if (state != null && state.activity != null) state.delegate else null
                if (delegate == null) {
                    pickerReply.error(
                        PickerMessages.PickerError("no_activity", "image_picker plugin requires a foreground activity.")
                    )
                } else {
                    val cameraSide = source!!.camera
                    if (cameraSide != null) {
                        // Only FRONT selects the front device; every other value selects REAR. A
                        // null camera leaves the delegate's current device unchanged.
                        delegate.cameraDevice = if (cameraSide != PickerMessages.SourceCamera.FRONT) {
                            PickerDelegate.CameraDevice.REAR
                        } else {
                            PickerDelegate.CameraDevice.FRONT
                        }
                    }
                    // Camera selection above has already run even when this branch rejects the
                    // request.
                    if (pickOptions!!.allowMultiple) {
                        pickerReply.error(RuntimeException("Multi-video selection is not implemented"))
                    } else {
                        val type = source.type
                        // CAMERA records with the camera and GALLERY picks from storage.
                        if (type != PickerMessages.SourceType.CAMERA) {
                            // setPendingRequest returning false means another request is still
                            // pending, so the caller gets the already-active reply and no intent
                            // is launched.
                            if (type == PickerMessages.SourceType.GALLERY) {
                                val usePhotoPicker = pickOptions.usePhotoPicker
                                if (!delegate.setPendingRequest(null, videoOptions, pickerReply)) {
                                    PickerDelegate.replyAlreadyActive(pickerReply)
                                } else {
                                    val activity = delegate.activity
                                    val intent: Intent
                                    // The photo picker path asks for video only. The fallback is a
                                    // generic content request limited to video MIME types. Both
                                    // start with request code 2352, and the result comes back
                                    // through the activity.
                                    if (usePhotoPicker) {
                                        val contract = PickMediaContract()
                                        val mediaType = PickMediaContract.VideoOnly
                                        val request = MediaRequest()
                                        request.mediaType = mediaType
                                        intent = contract.createIntent(activity, request)
                                    } else {
                                        intent = Intent(Intent.ACTION_GET_CONTENT)
                                        intent.setType("video/*")
                                    }
                                    activity.startActivityForResult(intent, 2352)
                                }
                            }
                        } else if (!delegate.setPendingRequest(null, videoOptions, pickerReply)) {
                            PickerDelegate.replyAlreadyActive(pickerReply)
                        } else {
                            if (delegate.needsCameraPermission()) {
                                val permissionHost = delegate.permissionHost
                                // Without the camera permission, it is asked for and the call
                                // returns. Recording is not started on this call.
                                if (ContextSupport.checkPermission(
                                        permissionHost.activity as PluginActivity,
                                        Manifest.permission.CAMERA
                                    ) != PackageManager.PERMISSION_GRANTED
                                ) {
                                    ActivityCompat.requestPermissions(
                                        permissionHost.activity as PluginActivity,
                                        arrayOf(Manifest.permission.CAMERA),
                                        2355
                                    )
                                    // Returns from onMessage with the pending request still stored
                                    // and no reply sent.
                                    return
                                }
                            }
                            delegate.takeVideoWithCamera()
                        }
                    }
                }
            }
            // The result is the path string. If getDir returns null, the path is built by hand as
            // app_flutter under dataDir.
            24 -> {
                val api = target as PathsHostApiImpl
                var list = ArrayList<Any?>()
                try {
                    val context = api.context
                    // Android creates or returns the "app_flutter" directory. The fallback builds
                    // the same path under dataDir.
                    val dir = context.getDir("flutter", Context.MODE_PRIVATE)
                    list.add(0, (if (dir == null) File(context.dataDir.path, "app_flutter") else dir).path)
                } catch (e: Throwable) {
                    list = PathsApi.wrapError(e)
                }
                reply.send(list)
            }
            // Looks up the WebView HttpAuthHandler by id and replies with its boolean. Errors go
            // through HttpAuthErrors rather than CameraApis.
            27 -> {
                val api = target as HttpAuthApi
                var list = ArrayList<Any?>()
                val number = (message as ArrayList<*>)[0] as Number?
                try {
                    val id = number?.toLong()
                    val handler = Objects.requireNonNull(api.instanceManager.getInstance(id)) as HttpAuthHandler
                    list.add(0, handler.useHttpAuthUsernamePassword())
                } catch (e: Throwable) {
                    list = HttpAuthErrors.wrapError(e)
                }
                reply.send(list)
            }
            else -> {
                // Every kind not matched above ends here, so a new kind added without its own
                // branch is cast to ClientFlagsApi. args[0] is the id and args[1] the flag, which
                // may be null.
                val api = target as ClientFlagsApi
                var list = ArrayList<Any?>()
                val args = message as ArrayList<*>
                val number = args[0] as Number?
                val flag = args[1] as Boolean?
                try {
                    val id = number?.toLong()
                    val client = Objects.requireNonNull(api.instanceManager.getInstance(id)) as ClientFlagsApi.FlaggedClient
                    client.enabled = flag
                    list.add(0, null)
                } catch (e: Throwable) {
                    list = HttpAuthErrors.wrapError(e)
                }
                reply.send(list)
            }
        }
    }

    /**
     * Kind 20 maps a task outcome onto a MethodResult. The true branch of task.m() sends the task
     * result. Otherwise the error carries a null code, the plugin name and the exception message,
     * or a fixed text when no exception is present.
     */
    override fun onComplete(task: Task<Any?>) {
        when (kind) {
            20 -> {
                val successful = task.m()
                val result = target as MethodResult
                if (successful) {
                    result.success(task.result)
                } else {
                    val exception = task.exception
                    result.error(
                        null,
                        "firebase_crashlytics",
                        if (exception != null) exception.message else "An unknown error occurred"
                    )
                }
            }
            else -> {
                (target as ScheduledFuture<*>).cancel(false)
            }
        }
    }

    /**
     * Logs, then reports the fixed errorWhileAcquiringPosition error. The exception is neither
     * logged nor passed on.
     */
    override fun onFailure(exception: Exception) {
        Log.e("Geolocator", "Error trying to get last the last known GPS location")
        (target as ErrorCallback).onError(PositionErrors.errorWhileAcquiringPosition)
    }
}
