/*
 * Routes many unrelated callback interfaces through one object whose constructor fixes an integer
 * kind and a target. Only f, k and l branch on kind; every other override ignores it and casts
 * target to the one type it expects, so a mismatched target fails with ClassCastException when
 * that method is called. Most k branches share one message-handler shape: read positional
 * arguments from an incoming list, turn each Number into a Long, call the target, and send a
 * one-element reply list through callback.i. Other k branches pass reply and callback to a result
 * object that a future or task listener completes later.
 */
package app.dispatch2

import android.content.Intent
import android.hardware.camera2.CameraCharacteristics
import android.os.Bundle
import android.util.Log
import com.google.android.gms.tasks.Task
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.messaging.FirebaseMessaging
import com.salesforce.marketingcloud.sfmcsdk.SFMCSdk
import com.salesforce.marketingcloud.sfmcsdk.SFMCSdkReadyListener
import com.salesforce.marketingcloud.sfmcsdk.components.events.Event
import io.flutter.plugins.firebase.core.FlutterFirebasePlugin
import java.io.IOException
import java.lang.reflect.Constructor
import java.lang.reflect.InvocationTargetException
import java.util.ArrayList
import java.util.Objects
import java.util.concurrent.CountDownLatch

/**
 * Shared callback object: [kind] selects the behaviour a callback method runs,
 * [target] is the object that behaviour acts on.
 */
class DispatchHandler(
    val kind: Int,
    val target: Any?,
) : F.d0_2.a_2, g0.b_2.c_2, G2.b_2.a_2, t3.a_2, L5.k_2, K6.b_2.c_2,
    K.a_2, j3.a_2.e_2, t3.e_2, SFMCSdkReadyListener {

    /**
     * The input is ignored; the result is always the j field of the target, whatever is passed in.
     */
    override fun apply(input: Any?): b4.d_2<*>? =
        (target as C.y_2).j

    override fun b(result: Any?) {
        val subscriber = result as com.google.firebase.messaging.M_2?
        val messaging = target as FirebaseMessaging
        // The subscriber is touched only while messaging.f.b() is true; otherwise the result is
        // dropped without being read.
        if (messaging.f.b()) {
            subscriber!!.f()
        }
    }

    /**
     * Handles a cluster tap by looking up the tapped item's cluster and forwarding it over a
     * platform channel when anything is listening.
     */
    override fun c(clusterItem: l3.o_2): Boolean {
        val renderer = target as U5.a_2
        val listener = renderer.p
        // With no listener registered, no channel message is built and the method falls straight
        // through to return false.
        if (listener != null) {
            // The tapped item is used as a key into renderer.m.b; the value found there is cast to
            // the cluster type and then dereferenced with !!.
            val cluster = renderer.m.b[clusterItem] as S5.a_2?
            val callback = listener as Z6.e_2
            // Empty clusters (q() of zero) send nothing, and this guard also keeps the [0] index
            // on the next line in range.
            if (cluster!!.q() > 0) {
                val clusterMessage = Z6.f_2.d(
                    (cluster.e().toTypedArray()[0] as Z6.w_2).b,
                    cluster
                )
                val reply = q7.c_2()
                val callbackApi = callback.f
                // The suffix from callbackApi.b is appended with no separator, so each callback
                // instance gets its own channel name.
                val channelName = "dev.flutter.pigeon.google_maps_flutter_android.MapsCallbackApi.onClusterTap" + callbackApi.b
                val codec = Z6.A_2.e_2.d
                val messenger = callbackApi.a
                val channel = K6.b_2<Any?>(
                    messenger,
                    channelName,
                    codec,
                    null
                )
                // The cluster message is wrapped in a single-element ArrayList, the argument shape
                // the channel's send method takes here.
                channel.a(
                    ArrayList(
                        listOf(
                            clusterMessage
                        )
                    ),
                    Z6.N_2(
                        reply,
                        channelName,
                        0
                    )
                )
            }
        }
        // Always false, whether or not a message was sent.
        return false
    }

    override fun d(): Any? =
        (target as F2.d_2).m()

    override fun e(imageReader: F.d0_2?) {
        val consumer = target as androidx.camera.core.e_2
        // The counter c is bumped under the lock consumer.a before the reader is passed to i, so
        // the increment is in place before i runs.
        synchronized(consumer.a) {
            consumer.c++
        }
        consumer.i(imageReader)
    }

    /**
     * Stores the completer on the target and returns a string label; kind 1 and kind 3 have their
     * own branches, and every other kind takes the else branch.
     */
    override fun f(completer: g0.b_2.a_2): Any? =
        when (kind) {
            1 -> {
                (target as E.z_2).f = completer
                "RequestCompleteFuture"
            }
            3 -> {
                val surface = target as F.O_2
                // The completer is written under surface.a, the same lock other holders of the
                // surface can take before reading d.
                synchronized(surface.a) {
                    surface.d = completer
                }
                "DeferrableSurface-termination($surface)"
            }
            else -> {
                // Default branch for any kind other than 1 or 3; its label embeds the future's
                // identity hash code, so each future gets a distinct tag.
                val future = target as P.p_2.a_2
                future.p = completer
                StringBuilder("SettableFuture hashCode: ").append(future.hashCode()).toString()
            }
        }

    /**
     * Builds an instance through a no-argument constructor and rethrows each reflective failure as
     * a RuntimeException whose message names the constructor.
     */
    override fun j(): Any? {
        val constructor = target as Constructor<*>
        return try {
            constructor.newInstance()
        } catch (e: InstantiationException) {
            throw RuntimeException(
                "Failed to invoke constructor '" + O5.a_2.b(
                    constructor
                ) + "' with no args",
                e
            )
        } catch (e: InvocationTargetException) {
            // For InvocationTargetException the wrapper is dropped and the constructor's own
            // exception becomes the cause.
            throw RuntimeException(
                "Failed to invoke constructor '" + O5.a_2.b(
                    constructor
                ) + "' with no args",
                e.cause
            )
        } catch (e: IllegalAccessException) {
            O5.a_2.a
            throw RuntimeException(
                "Unexpected IllegalAccessException occurred (Gson 2.12.0). Certain ReflectionAccessFilter features require Java >= 9 to work correctly. If you are not using ReflectionAccessFilter, report this to the Gson maintainers.",
                e
            )
        }
    }

    /**
     * Each k branch replies exactly once through callback.i. Synchronous branches catch any
     * Throwable and replace the reply with the list built from it, so a failure still produces a
     * reply.
     */
    override fun k(data: Any?, callback: K6.a_2) {
        when (kind) {
            8 -> {
                val api = target as P6.f_2
                var reply: MutableList<Any?> = ArrayList()
                // The first argument is read as a nullable Number; a null stays null after the
                // ?.toLong() conversion.
                val number = (data as ArrayList<*>)[0] as Number?
                try {
                    val identifier = number?.toLong()
                    // requireNonNull turns an unknown identifier into a NullPointerException,
                    // which the catch below converts into an error reply.
                    val cameraInfo = Objects.requireNonNull<B.h_2>(api.b.f(identifier) as B.h_2?)
                    val key = CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL
                    // The value read for INFO_SUPPORTED_HARDWARE_LEVEL is converted to Long before
                    // it goes into slot 0.
                    reply.add(0, cameraInfo.a.b.a(key).toLong())
                } catch (e: Throwable) {
                    reply = P6.B_2.a(e)
                }
                callback.i(reply)
            }
            // Asynchronous branch: the reply is not sent here but by the future callback through
            // result once the camera-control future finishes.
            9 -> {
                val reply = ArrayList<Any?>()
                val arguments = data as ArrayList<*>
                val number = arguments[0] as Number?
                val number1 = arguments[1] as Number?
                val result = P6.H_2(reply, callback)
                val identifier = number?.toLong()
                val index = number1?.toLong()
                val api = target as P6.m_2
                val cameraControl = api.a(identifier)
                val holder = api.b
                // The second argument goes from Long to Int with toInt() before being handed to d.
                val future = cameraControl.d(index!!.toInt())
                val futureCallback = P6.l_2(result)
                val executor = q0.a_2.b(holder.a)
                // The listener gets both the future and the callback and runs on an executor built
                // from holder.a.
                future.a(
                    b4.c_2.a_2(
                        future,
                        futureCallback
                    ), executor
                )
            }
            10 -> {
                val api = target as P6.o_2
                var reply: MutableList<Any?> = ArrayList()
                val number = (data as ArrayList<*>)[0] as Number?
                try {
                    val identifier = number?.toLong()
                    reply.add(0, api.b(identifier))
                } catch (e: Throwable) {
                    reply = P6.B_2.a(e)
                }
                callback.i(reply)
            }
            11 -> {
                val api = target as P6.B_2.l_2
                var reply: MutableList<Any?> = ArrayList()
                try {
                    val receiverHolder = (api as P6.x_2).b
                    // Unregistration happens only when both the holder and its receiver are
                    // present; otherwise the branch still replies with a null success value.
                    if (receiverHolder != null) {
                        val receiver = receiverHolder.d
                        if (receiver != null) {
                            receiverHolder.a.unregisterReceiver(receiver)
                            // Clearing d after unregistering means a second call finds no receiver
                            // and does not unregister it again.
                            receiverHolder.d = null
                        }
                    }
                    reply.add(0, null)
                } catch (e: Throwable) {
                    reply = P6.B_2.a(e)
                }
                callback.i(reply)
            }
            12 -> {
                val api = target as P6.B_2.q_2
                var reply: MutableList<Any?> = ArrayList()
                val arguments = data as ArrayList<*>
                val number = arguments[0] as Number?
                val number1 = arguments[1] as Number?
                val number2 = arguments[2] as Number?
                try {
                    // Each of the three arguments is converted independently, so any of them may
                    // reach b as null.
                    val first = number?.toLong()
                    val second = number1?.toLong()
                    val third = number2?.toLong()
                    (api as P6.L_2).b(first, second, third)
                    reply.add(0, null)
                } catch (e: Throwable) {
                    reply = P6.B_2.a(e)
                }
                callback.i(reply)
            }
            13 -> {
                val api = target as P6.B_2.v_2
                var reply: MutableList<Any?> = ArrayList()
                val number = (data as ArrayList<*>)[0] as Number?
                try {
                    val identifier = number?.toLong()
                    (api as P6.U_2).b(identifier)
                    reply.add(0, null)
                } catch (e: Throwable) {
                    reply = P6.B_2.a(e)
                }
                callback.i(reply)
            }
            14 -> {
                val api = target as P6.B_2.D_2
                var reply: MutableList<Any?> = ArrayList()
                val number = (data as ArrayList<*>)[0] as Number?
                try {
                    val identifier = number?.toLong()
                    reply.add(0, (api as P6.Z_2).a(identifier))
                } catch (e: Throwable) {
                    reply = P6.B_2.a(e)
                }
                callback.i(reply)
            }
            // Asynchronous branch: the reply goes out through result when the provider future
            // completes, not before this method returns.
            15 -> {
                val api = target as P6.B_2.G_2
                val reply = ArrayList<Any?>()
                val result = P6.J_2(reply, callback)
                val hostApi = api as P6.d0_2
                val context =
                    checkNotNull(hostApi.c) { "Context must be set to get ProcessCameraProvider instance." }
                val provider = S.f_2.e
                // The initialization future is created at most once and cached in provider.b under
                // provider.a; later calls reuse it, even from other threads.
                val initializeFuture = synchronized(provider.a) {
                    var future = provider.b
                    if (future == null) {
                        val cameraX = C.y_2(context)
                        future = g0.b_2.a(E2.j_2(2, provider, cameraX))
                        provider.b = future
                    }
                    future
                }
                val providerFactory = S.d_2(
                    context
                )
                val executor = J.b_2.a()
                // The shared initialization future is chained through a transform built from the
                // context, so each call gets its own derived future.
                val providerFuture = K.f_2.i(
                    initializeFuture,
                    K.e_2(providerFactory),
                    executor
                )
                // The completion listener runs on an executor built from hostApi.c, the same
                // context that was checked above.
                providerFuture.a(
                    C4.j_2(
                        hostApi,
                        providerFuture,
                        result,
                        2
                    ), q0.a_2.b(hostApi.c)
                )
            }
            16 -> {
                val api = target as P6.B_2.I_2
                var reply: MutableList<Any?> = ArrayList()
                val arguments = data as ArrayList<*>
                val number = arguments[0] as Number?
                val number1 = arguments[1] as Number?
                val number2 = arguments[2] as Number?
                val number3 = arguments[3] as Number?
                try {
                    val first = number?.toLong()
                    val second = number1?.toLong()
                    val third = number2?.toLong()
                    val fourth = number3?.toLong()
                    (api as P6.f0_2).a(first, second, third, fourth)
                    reply.add(0, null)
                } catch (e: Throwable) {
                    reply = P6.B_2.a(e)
                }
                callback.i(reply)
            }
            17 -> {
                val api = target as P6.h0_2
                var reply: MutableList<Any?> = ArrayList()
                val number = (data as ArrayList<*>)[0] as Number?
                try {
                    val identifier = number?.toLong()
                    // The object found for the identifier is closed, and the branch then replies
                    // with null on success.
                    api.a(identifier).close()
                    reply.add(0, null)
                } catch (e: Throwable) {
                    reply = P6.B_2.a(e)
                }
                callback.i(reply)
            }
            // The work runs on the shared cachedThreadPool; the task-completion source is filled
            // from there, and the listener attached below forwards the outcome to result.
            18 -> {
                val argument = (data as List<*>)[0] as String?
                val result = Q6.f_2(callback, 1)
                val plugin = target as Q6.u_2
                val taskSource = t3.h_2<Any?>()
                FlutterFirebasePlugin.cachedThreadPool.execute(C4.g_2(plugin, argument, taskSource, 3))
                val task = taskSource.a
                task.addOnCompleteListener(
                    F2.k_2(
                        2,
                        plugin,
                        result
                    )
                )
            }
            19 -> {
                val reply = ArrayList<Any?>()
                val argument = (data as ArrayList<*>)[0] as String?
                val result = R6.f_2(reply, callback)
                val taskSource = t3.h_2<Any?>()
                // As in kind 18, the work runs on the cached thread pool and the listener on
                // taskSource.a builds the reply when the task finishes.
                FlutterFirebasePlugin.cachedThreadPool.execute(B4.p_2(5, argument, taskSource))
                val listener = F.N_2(15, result)
                taskSource.a.addOnCompleteListener(listener)
            }
            // Registers a stream handler bound to the Firestore instance for the given app and
            // replies with whatever plugin.d returns for that channel name.
            21 -> {
                val reply = ArrayList<Any?>()
                val firebaseApp = (data as ArrayList<*>)[0] as T6.i_2.f_2?
                val plugin = target as T6.g_2
                val firestore: FirebaseFirestore = T6.g_2.a(firebaseApp)
                val streamHandler = U6.g_2()
                // The Firestore instance is set on the handler before registration, so the handler
                // has it from the start.
                streamHandler.e = firestore
                reply.add(
                    0,
                    plugin.d(
                        "plugins.flutter.io/firebase_firestore/snapshotsInSync",
                        streamHandler
                    )
                )
                callback.i(reply)
            }
            // Starts a picker for images and video; the result arrives later through the activity
            // result, not through this method.
            23 -> {
                val reply = ArrayList<Any?>()
                val arguments = data as ArrayList<*>
                val generalOptions = arguments[0] as a7.p_2.h_2?
                val mediaOptions = arguments[1] as a7.p_2.e_2?
                val result = a7.s_2(reply, callback)
                val activityState = (target as a7.m_2).e
                // A delegate is used only when the activity state and its b field are both
                // non-null.
                val delegate = if (activityState != null && activityState.b != null) activityState.c else null
                // With no foreground activity the call fails at once with a "no_activity" error
                // and no intent is built.
                if (delegate == null) {
                    result.b(a7.p_2.d_2("no_activity", "image_picker plugin requires a foreground activity."))
                } else if (!delegate.k(
                        generalOptions!!.a,
                        null,
                        result
                    )
                ) {
                    // When delegate.k returns false, result is handed to a7.l_2.a and no picker is
                    // launched.
                    a7.l_2.a(result)
                } else {
                    val usePhotoPicker = mediaOptions!!.b
                    val activity = delegate.e
                    val intent: Intent
                    if (usePhotoPicker) {
                        val allowMultiple = mediaOptions.a
                        val mediaType = h.c_2.b_2.a
                        // When multiple selection is allowed, the picker contract gets a limit
                        // computed from the media options; the single-selection contract takes no
                        // limit.
                        if (allowMultiple) {
                            val limit = a7.n_2.a(
                                mediaOptions
                            )
                            val contract = h.b_2(limit)
                            val request = g.k_2()
                            request.a = mediaType
                            intent = contract.a(activity, request)
                        } else {
                            val contract = h.c_2()
                            val request = g.k_2()
                            request.a = mediaType
                            intent = contract.a(activity, request)
                        }
                    } else {
                        // Without the photo picker, a generic GET_CONTENT intent of any type is
                        // narrowed by its extras to video and image types, and copies the
                        // multiple-selection flag.
                        intent = Intent(Intent.ACTION_GET_CONTENT).apply {
                            type = "*/*"
                            this.putExtra(
                                Intent.EXTRA_MIME_TYPES,
                                arrayOf("video/*", "image/*")
                            )
                            this.putExtra(
                                Intent.EXTRA_ALLOW_MULTIPLE,
                                mediaOptions.a
                            )
                        }
                    }
                    // Both picker paths and the GET_CONTENT path end here, launched with request
                    // code 2347.
                    activity.startActivityForResult(
                        intent,
                        2347
                    )
                }
            }
            else -> {
                // Fallback for every kind that has no branch above: replies with the path of the
                // target's cache directory.
                val plugin = target as b7.b_2
                var reply: MutableList<Any?> = ArrayList()
                try {
                    reply.add(0, plugin.d.cacheDir.path)
                } catch (e: Throwable) {
                    reply = b7.a_2.a(e)
                }
                callback.i(reply)
            }
        }
    }

    @Throws(IOException::class)
    override fun l(task: Task<*>): Any? =
        when (kind) {
            // Releases one count of the latch and returns null; this is the only l branch that
            // does not read the task.
            4 -> {
                (target as CountDownLatch).countDown()
                null
            }

            24 -> {
                val reference = target as com.google.firebase.firestore.c_2
                val taskResult = task.i() as h5.g_2?
                val hasPendingWrites = taskResult != null && taskResult.e()
                com.google.firebase.firestore.d_2(
                    reference.b,
                    reference.a,
                    taskResult,
                    true,
                    hasPendingWrites
                )
            }
            25 -> {
                val query = target as com.google.firebase.firestore.h_2
                val firestore = query.b
                com.google.firebase.firestore.j_2(
                    com.google.firebase.firestore.h_2(
                        query.a,
                        firestore
                    ),
                    task.i() as e5.W_2?,
                    firestore
                )
            }
            else -> {
                // A null bundle is treated the same as a response with no recognised key.
                val bundle = task.j() as Bundle? ?: throw IOException("SERVICE_NOT_AVAILABLE")
                // Keys are checked in order: a registration_id value wins, then an unregistered
                // value, and only then is error examined.
                bundle.getString("registration_id") ?: bundle.getString("unregistered")
                ?: bundle.getString("error")?.let {
                    // An error of exactly "RST" is reported as INSTANCE_ID_RESET; any other error
                    // string becomes the exception message unchanged.
                    throw IOException(
                        if ("RST" == it) {
                            "INSTANCE_ID_RESET"
                        } else {
                            it
                        }
                    )
                } ?: run {
                    // A new Throwable is passed only so the log entry carries the current stack
                    // trace alongside the unexpected bundle.
                    Log.w(
                        "FirebaseMessaging",
                        "Unexpected response: $bundle",
                        Throwable()
                    )
                    throw IOException("SERVICE_NOT_AVAILABLE")
                }
            }
        }

    /**
     * Once the SDK is ready, the target, cast to an array of events, is passed to
     * SFMCSdk.Companion.b together with the sdk.
     */
    override fun ready(sdk: SFMCSdk) {
        SFMCSdk.Companion.b(target as Array<Event>, sdk)
    }
}
