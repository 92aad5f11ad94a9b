/*
 * Runs one of ten deferred actions, chosen by the integer kind and working on three untyped slots
 * whose meaning depends on that kind. The actions include queueing work on a serial executor,
 * forwarding an event message, replying to a camera-provider request, logging an analytics event,
 * swapping a surface request, awaiting a Firestore call, failing a result completer, writing
 * mutations locally, submitting a plugin method call, and forwarding a surface-prepared callback.
 * Each reply branch prepends either an identifier or null to the reply's values before sending
 * them, and sends wrapped errors when an exception is caught.
 */
package app.dispatch3

import android.hardware.camera2.CameraCaptureSession
import android.view.Surface
import app.analytics.DocumentHandler
import app.calls.PendingCall
import app.camera.CameraProvider
import app.camera.bridge.ErrorWrapper
import app.camera.bridge.ProviderHostApi
import app.camera.bridge.ResultReply
import app.camera.core.PendingRequest
import app.camera.impl.RequestConfig
import app.common.Timestamp
import app.core.FirestoreClient
import app.dispatch2.ReplyStub
import app.dispatch2.TaskDispatcher
import app.futures.FutureResult
import app.helpers.ErrorReporter
import app.host.EventHost
import app.local.WriteMutationsTask
import app.local.WriteResult
import app.messaging.MessageChannel
import app.messaging.MessageCodec
import app.messaging.MethodCall
import app.messaging.MethodResult
import app.model.DocumentKey
import app.mutation.Mutation
import app.observable.OperationException
import app.observable.ResultCompleter
import app.plugins.CallHandler
import app.plugins.PluginRegistry
import app.preview.SurfaceController
import app.session.CaptureSessionManager
import app.session.SessionCompat
import app.store.FirestoreCallResult
import app.store.FirestoreHelper
import app.store.ListenerRegistry
import app.tasks.ResultCallback
import app.tasks.TaskAwaiter
import com.google.android.gms.internal.measurement.O0_2
import java.util.Collections
import java.util.Date
import java.util.Objects

/**
 * Each slot is cast inside run according to kind, so a runnable built with slots that do not match
 * its kind fails with ClassCastException only when it runs.
 */
class CallbackRunnable(
    val first: Any?,
    val second: Any?,
    val third: Any?,
    val kind: Int,
) : Runnable {
    /**
     * Always builds kind 6, moving message and cause into the second and third slots; the Int
     * argument is discarded.
     */
    constructor(completer: ResultCompleter, ignored: Int, message: String?, cause: Throwable?) : this(completer, message, cause, 6)

    @Suppress("UNCHECKED_CAST")
    override fun run() {
        // Kinds 0 to 8 have their own branches; any other value, including negatives, forwards a
        // surface-prepared callback to SessionCompat.
        when (kind) {
            // The execute call runs inside the SerialExecutor's scope, wrapping the runnable with
            // its listener in an ExecutorTask.
            0 -> { val listener = third as Job.Listener; val runnable = second as Runnable; (first as SerialExecutor).run { executor.execute(ExecutorTask(runnable, listener, 0)) } }
            1 -> { (first as EventHost).channel.send(second as String?, third as String?) }
            2 -> {
                // future.get blocks until the provider is ready, so this branch must not run on a
                // thread that completes that future.
                val future = second as FutureResult; val result = third as ResultReply; val hostApi = first as ProviderHostApi
                val instances = hostApi.instances
                try {
                    val provider = future.get() as CameraProvider
                    val messenger = hostApi.messenger
                    // A provider is registered and announced on the create channel only the first
                    // time it is seen; later runs reuse its existing identifier.
                    if (!instances.contains(provider)) {
                        val stub = ReplyStub(24)
                        val identifier = instances.add(provider)
                        val codec = MessageCodec()
                        val channel = MessageChannel<Any?>(messenger, "dev.flutter.pigeon.ProcessCameraProviderFlutterApi.create", codec, null)
                        val args = Collections.singletonList(identifier)
                        channel.send(ArrayList(args), ReplyAdapter(7, stub))
                    }
                    // The lookup comes after the optional add, so it resolves both new and already
                    // known providers.
                    val identifier = instances.identifierOf(provider)
                    val values = result.values
                    // For example, values [a, b] with identifier 5 are sent as [5, a, b].
                    values.add(0, identifier)
                    result.reply.send(values)
                } catch (e: Exception) {
                    // Failures from future.get, the cast or sending are all reported as a wrapped
                    // error list on the same reply.
                    val list = ErrorWrapper.wrap(e)
                    result.reply.send(list)
                }
            }
            3 -> {
                val map = first as Map<String, Any?>; val handler = second as DocumentHandler; val callback = third as ResultCallback
                try {
                    val name = map["eventName"]
                    // A missing eventName throws here, and the catch hands the exception to the
                    // callback instead of logging.
                    Objects.requireNonNull(name)
                    val eventName = name as String
                    // parameters may be absent, in which case null is passed to createBundle.
                    val parameters = map["parameters"] as Map<String, Any?>?
                    val bundle = DocumentHandler.createBundle(parameters)
                    val analytics = handler.analytics
                    val client = analytics.a
                    client.a(O0_2(client, null, eventName, bundle, false))
                    callback.setResult(null)
                } catch (e: Exception) { callback.setException(e) }
            }
            4 -> {
                val controller = first as SurfaceController
                // An unfinished earlier request is cancelled before being replaced, so at most one
                // pending request stays live on the controller.
                val pending = controller.pendingRequest
                if (pending != null && !pending.isCompleted()) { pending.cancel() }
                controller.pendingRequest = second as PendingRequest?
                controller.config = third as RequestConfig?
                controller.update(controller.pendingRequest, controller.config)
            }
            5 -> {
                val app = first as ListenerRegistry.ReplyWrapper; val name = second as String?; val result = third as FirestoreCallResult
                try {
                    // The await blocks until the Firestore call finishes, and a failure goes to
                    // ErrorReporter instead of the reply.
                    TaskAwaiter.await(FirestoreHelper.firestoreFor(app).i(name))
                    val values = result.values
                    // A leading null marks success, for example values [x] are sent as [null, x].
                    values.add(0, null)
                    result.reply.send(values)
                } catch (e: Exception) { ErrorReporter.report(result, e) }
            }
            6 -> {
                val message = second as String?; val cause = third as Throwable?
                val error = OperationException(message, cause)
                (first as ResultCompleter).fail(error)
            }
            7 -> {
                // checkCallback runs before any write, so a failed check leaves the local store
                // untouched.
                val syncEngine = (first as FirestoreClient).syncEngine
                syncEngine.checkCallback("writeMutations")
                val localStore = syncEngine.localStore
                val timestamp = Timestamp(Date())
                // Keys go into a set, so several mutations on one document contribute that key
                // once.
                val keys = HashSet<DocumentKey>()
                val mutations = second as List<Mutation>
                for (mutation in mutations) {
                    keys.add(mutation.key)
                }
                val task = WriteMutationsTask(localStore, keys, mutations, timestamp)
                // All mutations are written in one local transaction stamped with a single
                // timestamp taken above.
                val writeResult = localStore.persistence.runTransaction("Locally write mutations", task) as WriteResult
                val batchId = writeResult.batchId
                val callbacks = syncEngine.callbacks
                // The per-user callback map is created on first use and keyed by batch id.
                var userCallbacks = callbacks[syncEngine.currentUser] as MutableMap<Any?, Any?>?
                if (userCallbacks == null) {
                    userCallbacks = HashMap()
                    callbacks[syncEngine.currentUser] = userCallbacks
                }
                // The callback is stored before changes are emitted and the write pipeline is
                // filled.
                userCallbacks[batchId] = third as ResultCallback?
                syncEngine.emitChanges(writeResult.changes, null)
                syncEngine.remoteStore.fillWritePipeline()
            }
            8 -> {
                // touches the registry so its holder is initialised
                PluginRegistry.handlers
                // Wraps the call and its result into one PendingCall shared by the handler and the
                // TaskDispatcher passed with it.
                val result = second as MethodResult
                val call = first as MethodCall
                val pending = PendingCall(call, result)
                val handler = third as CallHandler
                handler.submit(pending, TaskDispatcher(30, handler, pending))
            }
            else -> SessionCompat.onSurfacePrepared((first as CaptureSessionManager.StateCallback).callback, second as CameraCaptureSession?, third as Surface?)
        }
    }
}
