/*
 * Adapts callback interfaces from camera, analytics, Firestore, location, messaging and
 * platform-channel code onto one class whose instances forward to a stored delegate. Only apply
 * and onMessage branch on kind. Every other override ignores kind and casts the delegate to the
 * one type its interface expects, so a mismatched delegate fails with ClassCastException at call
 * time. onMessage unpacks a positional argument list and calls the matching host API. It answers
 * through the ChannelReply, either at once with a one-element result list or later from a future,
 * task or permission callback.
 */
package app.bridge

import analyticsconnector.AnalyticsReceiver

import analyticsplugin.AnalyticsPlugin
import analyticsplugin.ReplyCallback
import analyticsplugin.ReplyFunction

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.util.Log
import android.webkit.GeolocationPermissions

import androidx.core.app.ActivityCompat

import broadcast.CloseActionApiImpl
import broadcast.CloseActionMessages

import cameracore.CaptureException
import cameracore.Identifiable
import cameracore.TaskCompletionListener

import cameraimpl.ImageSource
import cameraimpl.ResultHandler

import camerax.AddOptionsCallback
import camerax.AddOptionsResult
import camerax.CameraControlHostApiImpl
import camerax.CameraPermissionsManager
import camerax.CameraXLibrary
import camerax.CaptureRequestOptionsHostApiImpl
import camerax.IdentifierHostApiImpl
import camerax.ImageHostApiImpl
import camerax.InstanceManagerHostApiImpl
import camerax.LinkHostApiImpl
import camerax.ListHostApiImpl
import camerax.ObserverFlutterApi
import camerax.ObserverHostApiImpl
import camerax.OptionsHostApiImpl
import camerax.PermissionsResult
import camerax.ReleaseHostApiImpl
import camerax.SystemServicesHostApiImpl
import camerax.ValueHostApiImpl
import camerax.ZoomRatioCallback
import camerax.ZoomRatioResult

import capture.ImagePipeline

import channels.ChannelReply
import channels.EventSink
import channels.MessageChannel

import com.appsflyer.internal.AFa1ySDK
import com.appsflyer.internal.AFd1uSDK
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.firestore.FirebaseFirestore
import com.salesforce.marketingcloud.InitializationStatus
import com.salesforce.marketingcloud.MarketingCloudConfig
import com.salesforce.marketingcloud.MarketingCloudSdk
import com.salesforce.marketingcloud.sfmc.SfmcPlugin
import com.salesforce.marketingcloud.sfmcsdk.SFMCSdk
import com.salesforce.marketingcloud.sfmcsdk.SFMCSdkReadyListener
import com.salesforce.marketingcloud.sfmcsdk.modules.ModuleReadyListener

import compat.ContextHelper

import components.Deferred
import components.Provider

import concurrent.FutureAdapter

import crashlytics.BackgroundRunnable
import crashlytics.ReportSender
import crashlytics.SessionReport

import crashlyticsanalytics.AnalyticsDeferredProxy

import firebaseplugin.FirebasePluginApi

import firestorecore.ComponentProvider
import firestorecore.DatabaseInfo
import firestorecore.FirestoreClient

import firestoreutil.TransformFunction
import firestoreutil.WorkQueue

import futureutils.FutureCallbacks

import geolocation.LocationMapper
import geolocation.LocationUpdateListener

import io.flutter.plugins.firebase.core.FlutterFirebasePlugin

import java.io.File
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.util.ArrayList
import java.util.EnumMap
import java.util.Objects
import java.util.concurrent.atomic.AtomicReference

import json.InvalidTypeException

import jsoninternal.InstanceFactory

import logging.Logger

import pathprovider.PathProviderApiImpl
import pathprovider.PathProviderMessages

import permissioncallbacks.PermissionCallback

import runnables.PluginRunnable

import tasks.TaskContinuation
import tasks.TaskSource

import webview.GeolocationCallbackHostApiImpl
import webview.WebViewMessages

/**
 * Both kind and delegate are fixed at construction, so one instance serves exactly one role. The
 * caller must pair each kind with a delegate of the type that case casts to.
 */
class PigeonHandler(
    @JvmField val kind: Int,
    @JvmField val delegate: Any
) : FutureAdapter.Resolver,
    ImageSource.Listener,
    LocationUpdateListener,
    TaskContinuation,
    InstanceFactory,
    MessageChannel.MessageHandler,
    MessageChannel.Reply,
    TransformFunction,
    Deferred.DeferredHandler,
    AFd1uSDK.AFa1uSDK,
    OnCompleteListener<Any?>,
    MarketingCloudSdk.InitializationListener,
    SFMCSdkReadyListener {

    override fun complete(status: InitializationStatus) {
        // Passes the status through unchanged, with the delegate as a ModuleReadyListener as the
        // first argument.
        MarketingCloudConfig.a(delegate as ModuleReadyListener, status)
    }

    /**
     * Returns true whenever task.m() is true, even if the report file cannot be deleted, because a
     * failed delete only logs a warning. Otherwise it logs the task's exception and returns false.
     */
    override fun onCrashlyticsReport(task: Task<*>): Boolean {
        delegate as ReportSender
        return if (task.m()) {
            val result = task.result as SessionReport
            val logger = Logger.instance
            logger.debug("Crashlytics report successfully enqueued to DataTransport: ${result.sessionId}")
            val reportFile: File = result.reportFile
            val deletedReportFile = reportFile.delete()
            if (deletedReportFile) {
                logger.debug("Deleted report file: ${reportFile.path}")
                true
            } else {
                logger.warn("Crashlytics could not delete report file: ${reportFile.path}", null)
                true
            }
        } else {
            Log.w(
                "FirebaseCrashlytics",
                "Crashlytics report could not be enqueued to DataTransport",
                task.exception
            )
            false
        }
    }

    override fun onResult(result: Provider) {
        val plugin = delegate as AnalyticsDeferredProxy
        // The receiver is swapped and registered while holding the proxy's monitor, so other code
        // that synchronizes on the same proxy never sees a new receiver before register() has run
        // on it. A null from the provider clears the receiver and registers nothing.
        synchronized(plugin) {
            val receiver = result.get() as AnalyticsReceiver?
            plugin.receiver = receiver
            receiver?.register()
        }
    }

    /**
     * The reply value is ignored; completion alone triggers the delegate's reply().
     */
    override fun onFinish(reply: Any?) {
        (delegate as CameraXLibrary.FlutterApi.Reply).reply()
    }

    override fun onConfigurationChanged(isConfigChanged: Boolean) {
        // Passes the flag through unchanged, with the delegate as the first argument.
        AFa1ySDK.f(delegate as AFa1ySDK, isConfigChanged)
    }

    /**
     * Every field of the instance is read while holding the monitor of emulatorSettings.k, so the
     * client is built from values read under one lock. A null queue is passed on unchanged.
     */
    override fun transform(taskProvider: Any?): Any? {
        val emulatorSettings = delegate as FirebaseFirestore
        val queue = taskProvider as WorkQueue?
        return synchronized(emulatorSettings.k) {
            val databaseInfo = emulatorSettings.j
            val components = DatabaseInfo(
                emulatorSettings.c,
                emulatorSettings.d,
                databaseInfo.a,
                databaseInfo.b
            )
            FirestoreClient(
                emulatorSettings.b,
                components,
                emulatorSettings.e,
                emulatorSettings.f,
                queue,
                emulatorSettings.l,
                emulatorSettings.a.transform(databaseInfo) as ComponentProvider
            )
        }
    }

    /**
     * Reports one outcome per call: the acquired image, or a CaptureException when acquisition
     * returns null or throws IllegalStateException. Any other exception propagates to the caller.
     */
    override fun onImageProxy(source: ImageSource) {
        val result = delegate as ImagePipeline
        try {
            val image = source.acquireLatestImage()
            if (image != null) {
                result.onImage(image)
            } else {
                result.onError(CaptureException("Failed to acquire latest image", null))
            }
        } catch (e: IllegalStateException) {
            result.onError(
                CaptureException(
                    "Failed to acquire latest image",
                    e
                )
            )
        }
    }

    /**
     * Builds an empty EnumMap from the delegate's reflected map type; for example,
     * EnumMap<TimeUnit, String> yields EnumMap(TimeUnit::class.java). A raw, non-parameterized
     * type throws InvalidTypeException, and so does a key argument that is not a plain Class, such
     * as a type variable or wildcard.
     */
    override fun createMap(): Map<*, *> {
        val mapType = delegate as Type
        if (mapType !is ParameterizedType) {
            throw InvalidTypeException(
                "Invalid EnumMap type: $mapType"
            )
        }
        // Index 0 is the key type; the value type is never inspected, since EnumMap needs only the
        // key class.
        val keyType = mapType.actualTypeArguments[0]
        if (keyType !is Class<*>) {
            throw InvalidTypeException(
                "Invalid EnumMap type: $mapType"
            )
        }
        // The key class is only known at runtime, so the type argument is erased here.
        @Suppress("UNCHECKED_CAST")
        return EnumMap<Nothing, Any?>(keyType as Class<Nothing>)
    }

    /**
     * Each location update is converted to a map and pushed to the event sink as a success event;
     * no error event is sent from here.
     */
    override fun onLocationChanged(location: Location) {
        val mapLocation = LocationMapper.toMap(
            location
        )
        (delegate as EventSink).success(mapLocation)
    }

    /**
     * For kind 0, the work starts on the control's executor through a HandlerRunnable that holds
     * the completer. Any other kind stores the completer in the delegate AtomicReference,
     * replacing any earlier one, so whoever reads it can complete the future later. Each case
     * returns a fixed string to the adapter.
     */
    @Suppress("UNCHECKED_CAST")
    override fun apply(completer: FutureAdapter.Completer): Any {
        return when (kind) {
            0 -> {
                val control = delegate as Camera2Control
                val runnable = HandlerRunnable(0, control, completer)
                control.executor.execute(runnable)
                "addCaptureRequestOptions"
            }

            else -> {
                (delegate as AtomicReference<Any?>)
                    .set(completer)
                "acquireInputBuffer"
            }
        }
    }

    /**
     * Arguments arrive as a positional list, and numeric ids arrive as Number and go through
     * toLong, so both Int and Long encodings work. Most cases reply synchronously with the result
     * at index 0 (null for void calls), or with the host API's wrapError list if anything throws.
     * Cases 5, 6, 16, 18 and 19 instead hand the reply to a result or callback object. Any kind
     * not listed falls to the geolocation case.
     */
    @Suppress("UNCHECKED_CAST")
    override fun onMessage(message: Any?, reply: ChannelReply) {
        when (kind) {
            5 -> {
                val wrapped = ArrayList<Any?>()
                val args = message as ArrayList<*>
                val controlId = args[0] as Number?
                val optionsId = args[1] as Number?
                val result = AddOptionsResult(wrapped, reply)
                val first = controlId?.toLong()
                val second = optionsId?.toLong()
                val hostApi = delegate as CaptureRequestOptionsHostApiImpl
                // No try surrounds this case, so a null id, a missing instance or an unset context
                // throws out of onMessage instead of producing an error reply.
                val identifier: Long = first!!
                val instanceManager = hostApi.instanceManager
                val control = instanceManager.getInstance(identifier) as Camera2Control?
                Objects.requireNonNull(control)
                val options = instanceManager.getInstance(second!!) as CaptureRequestOptions?
                Objects.requireNonNull(options)
                val contextHolder = hostApi.contextHolder
                if (contextHolder.context == null) {
                    throw IllegalStateException("Context must be set to add capture request options.")
                }
                // The reply comes later: AddOptionsCallback receives the future's outcome on the
                // context's main executor and completes the AddOptionsResult.
                val future = control!!.addCaptureRequestOptions(options!!)
                val callback = AddOptionsCallback(result)
                val executor = ContextHelper.getMainExecutor(contextHolder.context)
                future.addListener(FutureCallbacks.CallbackListener(future, callback), executor)
            }

            6 -> {
                val wrapped = ArrayList<Any?>()
                val args = message as ArrayList<*>
                val controlId = args[0] as Number?
                val ratio = args[1] as Double?
                val result = ZoomRatioResult(wrapped, reply)
                val identifier = controlId?.toLong()
                val hostApi = delegate as CameraControlHostApiImpl
                val cameraControl = hostApi.getCameraControl(identifier)
                val contextHolder = hostApi.contextHolder
                if (contextHolder.context == null) {
                    throw IllegalStateException("Context must be set to set zoom ratio.")
                }
                // The Double from the channel is narrowed to Float, so 2.5 becomes 2.5f. A null
                // ratio throws NullPointerException, which, like the missing-context case, is not
                // turned into an error reply.
                val future = cameraControl.setZoomRatio(ratio!!.toFloat())
                val callback = ZoomRatioCallback(result)
                val executor = ContextHelper.getMainExecutor(contextHolder.context)
                future.addListener(FutureCallbacks.CallbackListener(future, callback), executor)
            }

            7 -> {
                val hostApi = delegate as IdentifierHostApiImpl
                var wrapped = ArrayList<Any?>()
                val id = (message as ArrayList<*>)[0] as Number?
                try {
                    val identifier = id?.toLong()
                    val instance = hostApi.instanceManager.getInstance(identifier!!)
                    Objects.requireNonNull(instance)
                    // Replies with the identifier the stored object reports about itself, not the
                    // id that was used to look it up.
                    wrapped.add(0, (instance as Identifiable).identifier)
                } catch (e: Throwable) {
                    wrapped = CameraXLibrary.wrapError(e)
                }
                reply.reply(wrapped)
            }

            8 -> {
                val hostApi = delegate as OptionsHostApiImpl
                var wrapped = ArrayList<Any?>()
                val args = message as ArrayList<*>
                val id = args[0] as Number?
                val options = args[1] as Map<*, *>?
                try {
                    hostApi.create(id?.toLong(), options)
                    wrapped.add(0, null)
                } catch (e: Throwable) {
                    wrapped = CameraXLibrary.wrapError(e)
                }
                reply.reply(wrapped)
            }

            9 -> {
                val hostApi = delegate as ListHostApiImpl
                var wrapped = ArrayList<Any?>()
                val args = message as ArrayList<*>
                val id = args[0] as Number?
                val values = args[1] as List<*>?
                val enabled = args[2] as Boolean?
                try {
                    hostApi.create(id?.toLong(), values, enabled)
                    wrapped.add(0, null)
                } catch (e: Throwable) {
                    wrapped = CameraXLibrary.wrapError(e)
                }
                reply.reply(wrapped)
            }

            10 -> {
                val hostApi = delegate as CameraXLibrary.LinkHostApi
                var wrapped = ArrayList<Any?>()
                val args = message as ArrayList<*>
                val firstId = args[0] as Number?
                val secondId = args[1] as Number?
                try {
                    val first = firstId?.toLong()
                    val second = secondId?.toLong()
                    (hostApi as LinkHostApiImpl).link(first, second)
                    wrapped.add(0, null)
                } catch (e: Throwable) {
                    wrapped = CameraXLibrary.wrapError(e)
                }
                reply.reply(wrapped)
            }

            11 -> {
                val hostApi = delegate as InstanceManagerHostApiImpl
                var wrapped = ArrayList<Any?>()
                val id = (message as ArrayList<*>)[0] as Number?
                try {
                    // Here id!! sits inside the try, so a missing id becomes an error reply rather
                    // than an escaping exception.
                    val identifier = id!!.toLong()
                    val instanceManager = hostApi.instanceManager
                    // ensureOpen runs before the removal, so if it throws, nothing is removed and
                    // the error is replied.
                    instanceManager.ensureOpen()
                    instanceManager.instances.remove(identifier)
                    wrapped.add(0, null)
                } catch (e: Throwable) {
                    wrapped = CameraXLibrary.wrapError(e)
                }
                reply.reply(wrapped)
            }

            12 -> {
                val hostApi = delegate as ObserverHostApiImpl
                var wrapped = ArrayList<Any?>()
                val id = (message as ArrayList<*>)[0] as Number?
                try {
                    val identifier = id?.toLong()
                    // Each message creates a fresh Observer, gives it a Flutter-side API built
                    // from the host's messenger and instance manager, and stores it under the
                    // caller's id.
                    val observer = ObserverHostApiImpl.Observer<Any?>()
                    val instanceManager = hostApi.instanceManager
                    observer.flutterApi = ObserverFlutterApi(hostApi.messenger, instanceManager)
                    instanceManager.addInstance(identifier!!, observer)
                    wrapped.add(0, null)
                } catch (e: Throwable) {
                    wrapped = CameraXLibrary.wrapError(e)
                }
                reply.reply(wrapped)
            }

            13 -> {
                val hostApi = delegate as ValueHostApiImpl
                var wrapped = ArrayList<Any?>()
                val id = (message as ArrayList<*>)[0] as Number?
                try {
                    wrapped.add(0, hostApi.getValue(id?.toLong()))
                } catch (e: Throwable) {
                    wrapped = CameraXLibrary.wrapError(e)
                }
                reply.reply(wrapped)
            }

            14 -> {
                val hostApi = delegate as CameraXLibrary.ReleaseHostApi
                var wrapped = ArrayList<Any?>()
                val id = (message as ArrayList<*>)[0] as Number?
                try {
                    (hostApi as ReleaseHostApiImpl).release(id?.toLong())
                    wrapped.add(0, null)
                } catch (e: Throwable) {
                    wrapped = CameraXLibrary.wrapError(e)
                }
                reply.reply(wrapped)
            }

            15 -> {
                val hostApi = delegate as ImageHostApiImpl
                var wrapped = ArrayList<Any?>()
                val id = (message as ArrayList<*>)[0] as Number?
                try {
                    // The looked-up image is closed and the reply carries null.
                    hostApi.getImage(id?.toLong()).close()
                    wrapped.add(0, null)
                } catch (e: Throwable) {
                    wrapped = CameraXLibrary.wrapError(e)
                }
                reply.reply(wrapped)
            }

            16 -> {
                val wrapped = ArrayList<Any?>()
                val enableAudio = (message as ArrayList<*>)[0] as Boolean?
                val result = PermissionsResult(wrapped, reply)
                val hostApi = delegate as SystemServicesHostApiImpl
                // A missing activity throws out of onMessage rather than producing an error reply.
                if (hostApi.activity == null) {
                    throw IllegalStateException("Activity must be set to request camera permissions.")
                }
                Objects.requireNonNull(hostApi.cameraXProxy)
                val permissionsManager = CameraPermissionsManager()
                permissionsManager.ongoing = false
                val activity = hostApi.activity
                val permissionsRegistry = hostApi.permissionsRegistry
                val audio: Boolean = enableAudio!!
                val resultHandler = ResultHandler(14, result)
                if (permissionsManager.ongoing) {
                    resultHandler.onResult(
                        "CameraPermissionsRequestOngoing",
                        "Another request is ongoing and multiple requests cannot be handled at once."
                    )
                } else if (ContextHelper.checkSelfPermission(activity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                    && (!audio || ContextHelper.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED)
                ) {
                    // Reached when camera is granted and audio is either not requested or also
                    // granted. For example, audio=false with camera granted replies (null, null)
                    // at once and shows no dialog.
                    resultHandler.onResult(null, null)
                } else {
                    // The listener is registered before the permission request is made, so it is
                    // already in place when a result arrives.
                    permissionsRegistry.addListener(
                        CameraPermissionsManager.ResultListener(PermissionCallback(1, permissionsManager, resultHandler))
                    )
                    permissionsManager.ongoing = true
                    // With audio, the dialog asks for camera and microphone together; otherwise it
                    // asks for camera alone.
                    ActivityCompat.requestPermissions(
                        activity,
                        if (audio) arrayOf(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
                        else arrayOf(Manifest.permission.CAMERA),
                        9796
                    )
                }
            }

            18 -> {
                val args = message as List<Any?>
                val consent = args[0] as Map<String, Boolean?>
                val callback = ReplyCallback(0, reply)
                val plugin = delegate as AnalyticsPlugin
                val taskSource = TaskSource<Any?>()
                // The consent work runs on the shared cached thread pool and completes taskSource.
                // The channel reply is sent from the task's completion listener, so onMessage
                // returns before the work finishes.
                FlutterFirebasePlugin.cachedThreadPool.execute(BackgroundRunnable(consent, plugin, taskSource, 2))
                val task = taskSource.task
                task.addOnCompleteListener(CompletionListener(5, plugin, callback))
            }

            19 -> {
                val args = message as List<Any?>
                val arguments = args[0] as Map<String, Any?>
                val callback = ReplyFunction(1, reply)
                val api = delegate as FirebasePluginApi
                val taskSource = TaskSource<Any?>()
                // Same pattern as the consent case: PluginRunnable completes taskSource off the
                // calling thread, and TaskCompletionListener replies through ReplyFunction.
                FlutterFirebasePlugin.cachedThreadPool.execute(PluginRunnable(api, arguments, taskSource, 6))
                val task = taskSource.task
                task.addOnCompleteListener(TaskCompletionListener(3, callback, api))
            }

            22 -> {
                val api = delegate as PathProviderApiImpl
                var wrapped = ArrayList<Any?>()
                try {
                    // Replies with the path of the context's cache directory; a failure becomes a
                    // path-provider error list.
                    wrapped.add(0, api.context.cacheDir.path)
                } catch (e: Throwable) {
                    wrapped = PathProviderMessages.wrapError(e)
                }
                reply.reply(wrapped)
            }

            24 -> {
                val api = delegate as CloseActionApiImpl
                var wrapped = ArrayList<Any?>()
                try {
                    // Sends a broadcast with the action "close action" and no extras or target,
                    // then replies null.
                    val intent = Intent("close action")
                    api.context.sendBroadcast(intent)
                    wrapped.add(0, null)
                } catch (e: Throwable) {
                    wrapped = CloseActionMessages.wrapError(e)
                }
                reply.reply(wrapped)
            }

            else -> {
                // Fallback for every other kind: looks up a stored GeolocationPermissions.Callback
                // by id and invokes it with origin, allow and retain in that order. A null id, a
                // null flag or a missing callback is caught and replied as a WebView error.
                val hostApi = delegate as GeolocationCallbackHostApiImpl
                var wrapped = ArrayList<Any?>()
                val args = message as ArrayList<*>
                val id = args[0] as Number?
                val origin = args[1] as String?
                val allow = args[2] as Boolean?
                val retain = args[3] as Boolean?
                try {
                    val identifier = id?.toLong()
                    val callback = hostApi.instanceManager.getInstance(identifier!!) as GeolocationPermissions.Callback?
                    Objects.requireNonNull(callback)
                    callback!!.invoke(origin, allow!!, retain!!)
                    wrapped.add(0, null)
                } catch (e: Throwable) {
                    wrapped = WebViewMessages.wrapError(e)
                }
                reply.reply(wrapped)
            }
        }
    }

    /**
     * The task's outcome is ignored; any completion, successful or not, leads to the same call
     * with null.
     */
    override fun onComplete(task: Task<Any?>) {
        (delegate as com.google.firebase.messaging.Q_2.a_2).b.d(null)
    }

    @Suppress("UNCHECKED_CAST")
    override fun ready(sdk: SFMCSdk) {
        // Passes the delegate, as a one-argument function, and the ready SDK straight through.
        SfmcPlugin.B(
            delegate as Function1<Any?, Unit>,
            sdk
        )
    }
}
