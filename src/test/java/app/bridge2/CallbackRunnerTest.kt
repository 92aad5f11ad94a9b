package app.bridge2

import android.app.Activity
import android.content.ContextWrapper
import android.content.Intent
import android.graphics.SurfaceTexture
import android.graphics.Typeface
import android.hardware.camera2.CameraDevice
import android.hardware.camera2.CameraManager
import android.os.Handler
import android.os.Looper
import android.util.Size
import android.view.Surface
import androidx.fragment.app.L_2
import camera2.DeviceCallbacks
import capture.FrameRequest
import capture.SurfaceResult
import com.appsflyer.internal.AFj1sSDK
import com.salesforce.marketingcloud.sfmcsdk.modules.ModuleInterface
import com.salesforce.marketingcloud.sfmcsdk.modules.ModuleReadyHandler
import contexts.AppContext
import deferred.DoneFuture
import encoding.SourceController
import encoding.SourceController.State
import firebaseapps.AppInstance
import firestorecore.*
import firestoreplugin.LoggingReply
import firestoreutil.BarrierExecutor
import firestoreutil.Logging
import fonts.Fonts
import functions.ValueConsumer
import futures.FutureAdapter.Completer
import io.flutter.plugins.firebase.messaging.FlutterFirebaseMessagingBackgroundService
import messagingplugin.PermissionRequester
import observers.Key
import observers.Value
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowCameraCharacteristics
import org.robolectric.shadows.ShadowLog
import recording.VideoRecorder
import remote.StreamBridge
import runnables.IndexedRunnable
import streamhandlers.EventStream
import streams.Stream
import surfaces.GlState
import surfaces.SurfaceReleaser
import surfaces.SurfaceRenderer
import tasks.CompletionSource
import videoout.OutputState
import workers.TaskWorker
import java.util.concurrent.CountDownLatch
import java.util.concurrent.ExecutionException
import java.util.concurrent.Executor
import java.util.concurrent.RejectedExecutionException

@RunWith(RobolectricTestRunner::class)
class CallbackRunnerTest {
    private val app = RuntimeEnvironment.getApplication()
    private val got = ArrayList<Any?>()
    private fun run(kind: Int, target: Any, argument: Any) = CallbackRunner(kind, target, argument).run()

    @Test fun handsArgumentsOn() {
        val value = Value()
        run(0, mapOf(Key { got.add(it) } to 1).entries.first(), value)
        val surface = Surface(SurfaceTexture(1))
        run(1, ValueConsumer<Any?> { got.add((it as SurfaceResult).code); got.add(it.surface) }, surface)
        val event = hashMapOf("a" to 1)
        run(8, EventStream { got.add(it) }, event)
        val state = Completer<Any?>().also { run(11, VideoRecorder.StateHolder("idle"), it) }.value
        run(13, AFj1sSDK(), Runnable { got.add(13) })
        val module = object : ModuleInterface {}
        run(14, ModuleReadyHandler { got.add(it) }, module)
        val listener = object : Stream.Listener {}
        val attached = StreamBridge().also { run(16, it, listener) }.listener
        run(18, Fonts.Loader { got.add(it) }, Typeface.DEFAULT)
        assertEquals(listOf(value, 3, surface, event, 13, module, Typeface.DEFAULT, "idle", listener), got + state + attached)
    }

    @Test fun kind2ReportsFailureAndRethrows() {
        val task = TaskWorker.Task(object : TaskWorker() { override fun onTaskFailed(e: Exception) { got.add(e) } })
        run(2, Runnable { got.add("ran") }, task)
        val e = IllegalStateException()
        assertSame(e, runCatching { run(2, Runnable { throw e }, task) }.exceptionOrNull())
        assertEquals(listOf("ran", e), got)
    }

    @Test fun kind3ReadFailureGoesToObserver() {
        val e = ExecutionException(null)
        val future = object : DoneFuture { override val result = object : DoneFuture.Result { override val value: Any? get() = throw e } }
        run(3, future, object : OutputState.Observer {
            override fun onNewData(value: Any?) { got.add(value) }
            override fun onError(t: Throwable) { got.add(t) }
        })
        assertEquals(listOf(e), got)
    }

    @Test fun kind4ProvidesSizedSurface() {
        val renderer = SurfaceRenderer(GlState(7, Thread.currentThread()), Executor { it.run() }, Handler(Looper.getMainLooper()))
        run(4, renderer, object : FrameRequest {
            override val resolution = Size(1920, 1080)
            override fun provideSurface(surface: Surface, executor: Executor, releaser: SurfaceReleaser) { got.addAll(listOf(surface, executor, releaser)) }
        })
        assertEquals(1, renderer.surfaceCount)
        assertSame(renderer.executor, got[1])
        assertSame(got[0], (got[2] as SurfaceReleaser).surface)
    }

    @Test fun kind5ReleasesApp() {
        AppInstance.apps["a"] = AppInstance("a")
        val done = CompletionSource().also { run(5, "a", it) }
        assertTrue(done.isComplete && done.result == null && "a" !in AppInstance.apps)
        assertTrue(CompletionSource().also { run(5, "a", it) }.exception is IllegalStateException)
    }

    @Test fun kind6SetsLogLevelAndReplies() {
        run(6, true, LoggingReply { got.add(it) })
        assertEquals(Logging.Level.DEBUG, Logging.level)
        run(6, false, LoggingReply { got.add(it) })
        assertEquals(Logging.Level.WARN, Logging.level)
        run(6, true, LoggingReply { if (it.size == 1) throw IllegalStateException() else got.add(it[0]) })
        assertEquals(listOf(listOf(null), listOf(null), "IllegalStateException"), got)
    }

    @Test fun kind7ReleasesControllerOnce() {
        val c = SourceController(SourceController.Worker { got.add(it) })
        val done = Completer<Any?>().also { run(7, c, it) }
        assertTrue(c.state == State.RELEASED && c.stream.closed.get() && c.worker.released.get() && c.stopped)
        assertTrue(got.single() is IndexedRunnable && done.done && done.value == null)
        val stopped = SourceController(c.worker).apply { state = State.STOPPED }
        assertTrue(Completer<Any?>().also { run(7, stopped, it) }.done && stopped.state == State.STOPPED)
        val failing = SourceController(SourceController.Worker { throw RejectedExecutionException() })
        assertTrue(Completer<Any?>().also { run(7, failing, it) }.error is RejectedExecutionException)
        assertEquals(1, got.size)
    }

    @Test fun kind9HandsIntentToBackgroundExecutor() {
        val latch = CountDownLatch(1)
        val intent = Intent("message")
        run(9, intent, latch)
        assertSame(intent, FlutterFirebaseMessagingBackgroundService.l.delivered.last())
        assertEquals(0, latch.count)
    }

    @Test fun kind10ReportsNotificationPermission() {
        val requester = PermissionRequester(Robolectric.buildActivity(Activity::class.java).get())
        fun status() = CompletionSource().also { run(10, requester, it) }
        AppContext.context = ContextWrapper(null)
        assertTrue(status().exception is NullPointerException)
        AppContext.context = app
        assertEquals(mapOf("authorizationStatus" to 0), status().result)
        shadowOf(app).grantPermissions("android.permission.POST_NOTIFICATIONS")
        assertEquals(mapOf("authorizationStatus" to 1), status().result)
    }

    @Test fun kind12RemovesOperation() {
        val controller = L_2()
        val op = L_2.b_2()
        controller.b.add(op)
        controller.c.add(op)
        run(12, controller, op)
        assertTrue(controller.b.isEmpty() && controller.c.isEmpty())
    }

    @Test fun kind15AwaitsPendingWrites() {
        val queue = MutationQueue()
        val core = FirestoreCore(SyncCoordinator(RemoteStore(), LocalStore(queue)))
        assertTrue(CompletionSource().also { run(15, core, it) }.isComplete)
        queue.batchIds.add(5)
        core.syncCoordinator.remoteStore.networkEnabled = false
        val waiting = CompletionSource().also { run(15, core, it) }
        assertFalse(waiting.isComplete)
        assertEquals(listOf(waiting), core.syncCoordinator.pendingWriteTasks[5])
        assertTrue(ShadowLog.getLogsForTag("J").single().msg.startsWith("The network is disabled."))
    }

    @Test fun kind17ReleasesPermitAfterRun() {
        val barrier = BarrierExecutor(1).apply { permits.acquire() }
        run(17, barrier, Runnable { got.add(barrier.permits.availablePermits()) })
        assertEquals(listOf(0, 1), got + barrier.permits.availablePermits())
    }

    @Test fun otherKindsForwardDisconnect() {
        val manager = app.getSystemService(CameraManager::class.java)!!
        shadowOf(manager).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics())
        val callback = object : CameraDevice.StateCallback() {
            override fun onOpened(device: CameraDevice) { got.add(device) }
            override fun onDisconnected(device: CameraDevice) { got.add(device) }
            override fun onError(device: CameraDevice, error: Int) {}
        }
        manager.openCamera("0", callback, Handler(Looper.getMainLooper()))
        shadowOf(Looper.getMainLooper()).idle()
        run(19, DeviceCallbacks.Adapter(callback), got[0]!!)
        assertEquals(2, got.size)
        assertSame(got[0], got[1])
    }
}
