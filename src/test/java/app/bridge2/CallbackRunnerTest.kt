/*
 * Runs CallbackRunner, built from an int kind, a target and an argument, once per kind and checks
 * what the target did with the argument. run executes the runner on the calling thread. source and
 * completer pass a fresh CompletionSource or Completer as the argument and return it so a test can
 * inspect it. Observations go into got, and most assertions compare got as a whole, so the order
 * in which callbacks fire is part of each expectation. Robolectric supplies the application, the
 * main looper, logs, permissions and a shadow camera.
 */
package app.bridge2

import android.app.Activity
import android.content.ContextWrapper
import android.content.Intent
import android.graphics.SurfaceTexture
import android.graphics.Typeface.DEFAULT
import android.hardware.camera2.CameraDevice
import android.hardware.camera2.CameraManager
import android.os.Handler
import android.os.Looper.getMainLooper
import android.util.Size
import android.view.Surface
import androidx.fragment.app.L_2
import camera2.DeviceCallbacks
import capture.*
import com.appsflyer.internal.AFj1sSDK
import com.salesforce.marketingcloud.sfmcsdk.modules.*
import contexts.AppContext
import encoding.SourceController
import encoding.SourceController.State
import firebaseapps.AppInstance
import firestorecore.*
import firestoreplugin.LoggingReply
import firestoreutil.*
import fonts.Fonts
import functions.ValueConsumer
import futures.FutureAdapter.Completer
import io.flutter.plugins.firebase.messaging.FlutterFirebaseMessagingBackgroundService.Companion.l
import messagingplugin.PermissionRequester
import observers.*
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.*
import recording.VideoRecorder
import remote.StreamBridge
import runnables.IndexedRunnable
import streamhandlers.EventStream
import streams.Stream
import surfaces.*
import tasks.CompletionSource
import workers.TaskWorker
import java.util.concurrent.*

@RunWith(RobolectricTestRunner::class)
class CallbackRunnerTest {
    private val app = RuntimeEnvironment.getApplication()
    // Compared as a whole list, so one extra or reordered callback fails the test.
    private val got = ArrayList<Any?>()
    // Any exception thrown by the runner reaches the caller, and the kind 2 test relies on that.
    private fun run(kind: Int, target: Any, arg: Any) = CallbackRunner(kind, target, arg).run()
    private fun source(kind: Int, target: Any) = CompletionSource().also { run(kind, target, it) }
    private fun completer(kind: Int, target: Any) = Completer<Any?>().also { run(kind, target, it) }

    @Test fun handsArgumentsOn() {
        val value = Value()
        run(0, mapOf(Key { got.add(it) } to 1).entries.first(), value)
        val surface = Surface(SurfaceTexture(1))
        // Kind 1 wraps the surface in a SurfaceResult; the final assertion expects its code to be
        // 3, followed by the same surface.
        run(1, ValueConsumer<Any?> { got.addAll(listOf((it as SurfaceResult).code, it.surface)) }, surface)
        run(8, EventStream { got.add(it) }, hashMapOf("a" to 1))
        got.add(completer(11, VideoRecorder.StateHolder("idle")).value)
        run(13, AFj1sSDK(), Runnable { got.add(13) })
        val module = object : ModuleInterface {}
        run(14, ModuleReadyHandler { got.add(it) }, module)
        val listener = object : Stream.Listener {}
        got.add(StreamBridge().also { run(16, it, listener) }.listener)
        // The barrier has one permit, and it is taken here, so none are free while the runnable
        // runs.
        val barrier = BarrierExecutor(1).apply { permits.acquire() }
        // The runnable sees 0 free permits. The trailing 1 in the assertion shows that kind 17
        // releases the permit after the runnable returns.
        run(17, barrier, Runnable { got.add(barrier.permits.availablePermits()) })
        run(18, Fonts.Loader { got.add(it) }, DEFAULT)
        assertEquals(listOf(value, 3, surface, mapOf("a" to 1), "idle", 13, module, listener, 0, DEFAULT, 1),
            got + barrier.permits.availablePermits())
    }

    // Kind 2 runs the runnable. onTaskFailed is called only when it throws, and the same exception
    // instance is then rethrown, so got ends as [2, e].
    @Test fun kind2ReportsFailureAndRethrows() {
        val task = TaskWorker.Task(object : TaskWorker() { override fun onTaskFailed(e: Exception) { got.add(e) } })
        run(2, Runnable { got.add(2) }, task)
        val e = IllegalStateException()
        assertSame(e, runCatching { run(2, Runnable { throw e }, task) }.exceptionOrNull())
        assertEquals(listOf(2, e), got)
    }

    @Test fun kind4ProvidesSurface() {
        val renderer = SurfaceRenderer(GlState(7, Thread.currentThread()), Executor { it.run() }, Handler(getMainLooper()))
        run(4, renderer, object : FrameRequest {
            override val resolution = Size(1920, 1080)
            override fun provideSurface(surface: Surface, executor: Executor, releaser: SurfaceReleaser) { got.addAll(listOf(executor, releaser.surface === surface)) }
        })
        // Kind 4 creates one surface and passes it on with the renderer's own executor and a
        // releaser that holds that same surface.
        assertEquals(listOf(1, renderer.executor, true), listOf(renderer.surfaceCount) + got)
    }

    @Test fun kinds5to7ReleaseAndReply() {
        AppInstance.apps["a"] = AppInstance("a")
        // Kind 5 completes with null and removes the registered app; repeating it for the now
        // absent name fails with IllegalStateException.
        assertTrue(source(5, "a").run { isComplete && result == null } && "a" !in AppInstance.apps)
        assertTrue(source(5, "a").exception is IllegalStateException)
        // Kind 6 with true sets the level to DEBUG and replies with [null].
        run(6, true, LoggingReply { got.add(it) })
        assertEquals(Logging.Level.DEBUG, Logging.level)
        // With false the level becomes WARN. This reply throws on the one-element success list, so
        // the runner replies again with an error list whose second item is the exception's simple
        // name.
        run(6, false, LoggingReply { if (it.size == 1) throw IllegalStateException() else got.add(it[1]) })
        assertEquals(listOf(listOf(null), "IllegalStateException", Logging.Level.WARN), got + Logging.level)
        // The worker below also records into got, and a later check expects got to hold exactly
        // one item.
        got.clear()
        val c = SourceController(SourceController.Worker { got.add(it) })
        val stopped = SourceController(c.worker).apply { state = State.STOPPED }
        // Kind 7 completes with null; a controller that is already STOPPED is completed too and
        // keeps its state.
        assertTrue(completer(7, c).run { done && value == null } && completer(7, stopped).done && stopped.state == State.STOPPED)
        // Release closes the stream, releases the worker and submits one IndexedRunnable to it; a
        // worker that rejects the runnable fails the Completer instead.
        assertTrue(c.state == State.RELEASED && c.stream.closed.get() && c.worker.released.get() && got.single() is IndexedRunnable)
        assertTrue(completer(7, SourceController(SourceController.Worker { throw RejectedExecutionException() })).error is RejectedExecutionException)
    }

    @Test fun kinds9to12NotifyAndRemove() {
        val latch = CountDownLatch(1)
        val intent = Intent("message")
        run(9, intent, latch)
        // Kind 9 appends the intent to l.delivered and counts the latch down to zero.
        assertTrue(l.delivered.last() === intent && latch.count == 0L)
        val requester = PermissionRequester(Robolectric.buildActivity(Activity::class.java).get())
        AppContext.context = ContextWrapper(null)
        // Without a usable context kind 10 fails with NullPointerException. With the app as
        // context it reports status 0 until POST_NOTIFICATIONS is granted, then 1.
        assertTrue(source(10, requester).exception is NullPointerException)
        AppContext.context = app
        assertEquals(mapOf("authorizationStatus" to 0), source(10, requester).result)
        shadowOf(app).grantPermissions("android.permission.POST_NOTIFICATIONS")
        assertEquals(mapOf("authorizationStatus" to 1), source(10, requester).result)
        val op = L_2.b_2()
        // The same op sits in both b and c, and kind 12 removes it from both.
        val controller = L_2().apply { b.add(op); c.add(op) }
        run(12, controller, op)
        assertTrue(controller.b.isEmpty() && controller.c.isEmpty())
    }

    @Test fun kind15AwaitsPendingWrites() {
        val queue = MutationQueue()
        val core = FirestoreCore(SyncCoordinator(RemoteStore(), LocalStore(queue)))
        assertTrue(source(15, core).run { isComplete && result == null })
        // With nothing pending, kind 15 completed at once. With batch 5 pending and the network
        // off, it leaves the source open, stores it under pendingWriteTasks[5] and logs one
        // warning under tag J.
        queue.batchIds.add(5)
        core.syncCoordinator.remoteStore.networkEnabled = false
        val waiting = source(15, core)
        assertTrue(!waiting.isComplete && core.syncCoordinator.pendingWriteTasks[5] == listOf(waiting))
        assertTrue(ShadowLog.getLogsForTag("J").single().msg.startsWith("The network is disabled."))
    }

    @Test fun otherKindsForwardDisconnect() {
        val manager = app.getSystemService(CameraManager::class.java)!!
        shadowOf(manager).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics())
        val callback = object : CameraDevice.StateCallback() {
            override fun onOpened(device: CameraDevice) { got.add(device) }
            override fun onDisconnected(device: CameraDevice) { got.add(device) }
            override fun onError(device: CameraDevice, error: Int) {}
        }
        manager.openCamera("0", callback, Handler(getMainLooper()))
        // onOpened arrives through the main looper, so got[0] exists only after the looper is
        // idled.
        shadowOf(getMainLooper()).idle()
        // Kind 19 passes the device to the wrapped callback, so the device is recorded a second
        // time.
        run(19, DeviceCallbacks.Adapter(callback), got[0]!!)
        assertEquals(listOf(got[0], got[0]), got)
    }
}
