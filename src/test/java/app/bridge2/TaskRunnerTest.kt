/*
 * Tests TaskRunner, which takes an int kind, a target and an argument and, when run, acts on the
 * target according to the kind. run returns the argument itself, so a test can pass an object in
 * and inspect it later; source does the same with a fresh CompletionSource. Listeners record
 * through the shared add consumer into got. Most assertions compare got in full, so callback order
 * matters, and kinds that post to the main looper are checked only after idling it.
 */
package app.bridge2

import android.app.Activity
import android.hardware.camera2.CameraCaptureSession
import android.net.ConnectivityManager
import android.os.Looper.getMainLooper
import android.util.Size
import android.view.Surface
import billing.*
import camera2.SessionCallbacks
import camera2impl.*
import capture.*
import channels.ChannelHolder
import com.appsflyer.internal.*
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.messaging.FirebaseMessaging
import contexts.AppContext
import deferred.*
import events.PermissionResult
import firestorecore.*
import firestoreplugin.*
import firestoreplugin.ListenerRegistry.ListenerCall
import firestoreutil.WorkQueue
import futures.FutureAdapter.Completer
import imaging.*
import inject.ResultFuture
import listeners.PermissionListener
import localstore.*
import messagingplugin.PermissionRequester
import model.DocKey
import monitorevents.Event
import monitors.Monitor
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import recording.*
import remote.*
import sortedsets.SortedKeySet
import streams.Stream
import suggestions.SuggestedEvents
import surfaces.*
import tasks.CompletionSource
import util.ValueConsumer
import videoout.*
import videoout.ObjectRegistry
import firestorecore.LocalStore
import java.util.concurrent.Executor
import java.util.concurrent.atomic.AtomicReference

@RunWith(RobolectricTestRunner::class)
class TaskRunnerTest {
    private val app = RuntimeEnvironment.getApplication()
    private val got = ArrayList<Any?>()
    private val add = ValueConsumer<Any?> { got.add(it) }
    private fun <T : Any> run(kind: Int, target: Any, arg: T) = arg.also { TaskRunner(kind, target, it).run() }
    private fun source(kind: Int, target: Any) = run(kind, target, CompletionSource())

    @Test fun handsOn() {
        val request = object : FrameRequest {
            override val resolution = Size(1, 1)
            override fun provideSurface(surface: Surface, executor: Executor, releaser: SurfaceReleaser) {}
        }
        // Each of these kinds passes its argument straight to its listener, so got starts with
        // these arguments in this order.
        val args = listOf(run(1, ListenerHolder.Listener(add::accept), request), run(3, PermissionListener(add::accept), PermissionResult()),
            run(5, ObjectRegistry.Listener { add }, RegistryEvent()), run(7, ChannelHolder.Sink.Listener(add::accept), hashMapOf(1 to 1)),
            run(10, RecordingListener(add::accept), RecordingEvent()), run(19, Monitor(add::accept), Event()),
            run(20, ResultSource(add::accept), SourceResult()), run(22, CaptureStarter(add::accept), Completer<Any?>()))
        // Kind 4 calls the consumer stored in the AtomicReference with a RunnerEvent whose holder
        // is the target.
        val holder = RunnerHolder().also { run(4, it, AtomicReference(ValueConsumer<Any?> { e -> add.accept((e as RunnerEvent).holder) })) }
        run(12, AFj1sSDK(), Runnable { add.accept(12) })
        val (sdk, bridge) = AFa1ySDK() to StreamBridge()
        // Kind 12 runs the runnable, which adds 12. Kind 11 records its argument in sdk.handled,
        // and kind 18 stores the listener on the bridge.
        val more = listOf(holder, 12, run(11, sdk, AFh1mSDK()), run(18, bridge, object : Stream.Listener {}))
        assertEquals(args + more, got + sdk.handled + bridge.listener)
        run(15, "e", "b")
        // Kind 15 logs the target and argument strings together with an empty float array.
        assertEquals(listOf("e", "b", 0), SuggestedEvents.Logger.logged.single().run { take(2) + (get(2) as FloatArray).size })
    }

    @Test fun kind0() {
        val buffer = ResultBuffer()
        // Before values is assigned, the future is only queued in pending; afterwards its value 7
        // is appended to values.
        val future = run(0, buffer, ResultFuture { 7 })
        buffer.values = ArrayList()
        run(0, buffer, future)
        assertEquals(listOf(listOf(future), listOf(7)), listOf(buffer.pending, buffer.values))
    }

    @Test fun kind2() {
        val error = ProcessingException("x", Exception())
        // Three (memory, file) processor pairs are each run with null and non-null options; null
        // options use the in-memory processor and "out" uses the file processor. OutOfMemoryError
        // and other errors become ProcessingExceptions with fixed messages, while a
        // ProcessingException passes through with its own message.
        for ((memory, file) in listOf({ "image" } to { "file" }, { throw OutOfMemoryError() } to { throw IllegalStateException() }, { throw error } to { 0 }))
            for (options in listOf(null, "out")) run(2, ImageProcessorHolder({ memory() }, { file() }), ImageProcessorHolder.Request(CaptureMetadata(options, add)))
        shadowOf(getMainLooper()).idle()
        assertEquals(listOf("image", "file", "Processing failed due to low memory.", "Processing failed.", "x", 0),
            got.map { if (it is ProcessingException) it.message else it })
    }

    @Test fun kind6() {
        val parts = ComponentProvider()
        val firestore = FirebaseFirestore({ FirestoreClient(null, DatabaseInfo(null, null, "h", true), null, null, it as WorkQueue, null, parts) },
            null, null, null, null, null, FirebaseFirestore.Settings("h", true), null)
        FirestorePlugin.instances["a"] = firestore
        // Kind 6 looks up the plugin instance named a and replies with [null] while its client is
        // live.
        val reply = run(6, ListenerCall("a"), VoidReply { got.add(it[0]) })
        // The second reply expects a terminated client, so this assignment must leave terminated
        // set.
        firestore.k.core.terminated = !parts.remoteStore.networkEnabled
        run(6, ListenerCall("a"), reply)
        assertEquals(listOf(null, "java.lang.IllegalStateException: The client has already been terminated"), got)
    }

    @Test fun kind8() {
        AppContext.context = app
        val activity = Robolectric.buildActivity(Activity::class.java).get()
        val requester = PermissionRequester(activity)
        // The first request stays open while the permission manager holds its callback and the
        // activity is asked for POST_NOTIFICATIONS with request code 240.
        assertFalse(source(8, requester).isComplete)
        val asked = shadowOf(activity).lastRequestedPermission
        assertEquals(listOf(true, true, "android.permission.POST_NOTIFICATIONS", 240),
            requester.permissionManager.run { listOf(callback != null, requestInProgress) } + asked.requestedPermissions.single() + asked.requestCode)
        // A second request made during the first one fails, as does a requester without an
        // activity; only the first nine characters of each message are compared.
        assertEquals(listOf("A request", "Unable to"), listOf(requester, PermissionRequester(null)).map { source(8, it).exception!!.message!!.take(9) })
        shadowOf(app).grantPermissions("android.permission.POST_NOTIFICATIONS")
        assertEquals(mapOf("authorizationStatus" to 1), source(8, requester).result)
    }

    @Test fun kinds9to14() {
        val config = BillingHolder.Config().also { run(9, it, app) }
        crashshield.CrashShield.handleThrowable(Error(), BillingVersion::class.java)
        // Only one entry is logged across both runs, and the second run follows CrashShield
        // handling an Error for BillingVersion.
        run(9, config, app)
        assertEquals(listOf(config to app.packageName), BillingVersion.instance.logged)
        // Kind 13 passes the second colon-separated field of the app id, 42, to the consumer and
        // completes with null; a consumer that throws fails the source.
        val source = source(13, FirebaseMessaging("1:42:android:x", add::accept))
        assertTrue(source.isComplete && source.result == null && got == listOf("42"))
        assertTrue(source(13, FirebaseMessaging("1:42:a") { throw Exception() }).exception != null)
        val core = FirestoreCore(SyncCoordinator(RemoteStore(), LocalStore(MutationQueue())))
        // Kind 14 adds the callback to the event manager's sync listeners and invokes it once with
        // two nulls.
        val callback = run(14, core, SyncCallback { v, error -> got.add(listOf(v, error)) })
        assertTrue(callback in core.eventManager.syncListeners && got == listOf("42", listOf(null, null)))
    }

    @Test fun kind16() {
        val storage = SqliteStorage()
        val (a, b) = DocKey("a") to DocKey("b")
        fun keys(vararg k: DocKey) = k.fold(SortedKeySet<DocKey>(compareBy { it.path })) { s, x -> s.insert(x) }
        // Kind 16 applies view changes to storage. As the expected results show, each change's
        // first key set adds references for its target and its second set removes them.
        fun apply(vararg changes: ViewChange) = run(16, storage, arrayListOf(*changes))
        storage.targets.put(2, TargetRecord(null, 2, 5, null, 9, 3, "token", null))
        apply(ViewChange(2, keys(b, a), keys(), true), ViewChange(1, keys(b), keys(), true), ViewChange(2, keys(), keys(b), false))
        val (a2, b1) = KeyReference(a, 2) to KeyReference(b, 1)
        // References are indexed twice, by key (a2, b1) and by target (b1, a2). b, whose reference
        // from target 2 was removed, is listed among the orphaned documents.
        assertEquals(listOf(a2, b1, b1, a2, "b"), storage.references.run { byKey + byTarget } + storage.persistence.referenceDelegate().orphanedDocuments.keys)
        val record = storage.targets[2]
        // Target 2's record ends with its last limbo-free snapshot version equal to its snapshot
        // version 9, and that record is the one the target cache holds.
        assertEquals(listOf(9L, 9L, record), listOf(record.snapshotVersion, record.lastLimboFreeSnapshotVersion, storage.targetCache.records[2]))
        // A change for target 3, which has no stored record, fails with AssertionError.
        assertTrue(runCatching { apply(ViewChange(3, keys(), keys(), false)) }.exceptionOrNull() is AssertionError)
    }

    @Test fun kinds17to23() {
        val cm = app.getSystemService(ConnectivityManager::class.java)!!
        val callback = NetworkMonitor.Callback().also { cm.registerDefaultNetworkCallback(it) }
        assertFalse(run(17, NetworkMonitor(cm), callback) in shadowOf(cm).networkCallbacks)
        val session = CaptureSession().also { run(21, it, arrayListOf(1)) }.apply { closed = true }
        // Once the session is closed, kind 21 fails on new submissions but still counts each
        // request as finished, and only [1] stays submitted.
        assertTrue(runCatching { run(21, session, arrayListOf(2)) }.isFailure && session.tracker.finished == 2 && session.submitted == listOf(1))
        val failed = Shadow.newInstanceOf("android.hardware.camera2.impl.CameraCaptureSessionImpl")
        // Kind 23 forwards the session to the wrapped callback's onConfigureFailed.
        run(23, SessionCallbacks.Adapter(object : CameraCaptureSession.StateCallback() {
            override fun onConfigured(s: CameraCaptureSession) {}
            override fun onConfigureFailed(s: CameraCaptureSession) { got.add(s) }
        }), failed)
        assertEquals(listOf(failed), got)
    }
}
