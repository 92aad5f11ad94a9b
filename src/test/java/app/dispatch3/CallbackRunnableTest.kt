/*
 * Drives CallbackRunnable one kind at a time and checks the side effect each kind produces. The
 * helper `run` builds the runnable from three operands and an integer kind, then runs it at once
 * on the test thread. Replies, listeners and channel handlers all append to the shared list `o`,
 * so each test reads its results from `o` in arrival order. `cb` is a task source whose task the
 * logging and write tests inspect after the run.
 */
package app.dispatch3

import android.database.sqlite.SQLiteDatabase
import android.hardware.camera2.CameraCaptureSession
import android.view.Surface
import app.analytics.*
import app.camera.*
import app.camera.bridge.*
import app.camera.core.*
import app.camera.impl.*
import app.core.*
import app.host.*
import app.local.*
import app.observable.*
import app.plugins.*
import app.preview.*
import app.session.*
import app.store.ListenerRegistry.*
import com.google.android.gms.internal.measurement.*
import firestoreplugin.*
import io.flutter.plugin.common.*
import java.util.concurrent.CompletableFuture.*
import model.*
import mutations.*
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.*
import org.robolectric.*
import org.robolectric.shadow.api.Shadow
import tasks.*

@RunWith(RobolectricTestRunner::class)
class CallbackRunnableTest {
    // The kind comes first here but is passed to the constructor last, after the three operands.
    private fun run(k: Int, a: Any?, b: Any?, c: Any?) = CallbackRunnable(a, b, c, k).run()
    private val o = ArrayList<Any?>()
    // A getter, so each read builds a new LoggingReply; all of them append to the same `o`, so
    // replies from separate runs interleave in one list.
    private val reply get() = LoggingReply { o.add(it) }
    private val cb = TaskSource<Any?>()

    @Test fun wraps() {
        val r = Runnable {}; val l = Job.Listener {}; val got = ArrayList<Runnable>()
        // Kind 0 hands the executor one ExecutorTask that wraps the runnable and listener by
        // identity; this executor only records it.
        run(0, SerialExecutor { got.add(it) }, r, l)
        assertTrue((got.single() as ExecutorTask).let { it.runnable === r && it.listener === l })
        // Kind 1 sends the two operands as a list over the channel named "ev".
        run(1, EventHost(EventChannel({ n, m, _ -> o.add(n to m) }, "ev")), "a", "b")
        assertEquals("ev" to listOf("a", "b"), o.single())
    }

    @Test fun provider() {
        val api = ProviderHostApi(InstanceManager(), { n, m, _ -> o.add(n to m) }); val p = CameraProvider()
        // Two runs with the same completed provider, each with its own reply.
        repeat(2) { run(2, api, completedFuture(p), reply) }
        val id = listOf(65536L)
        // Only one create message comes before the two replies, so the second run sends no second
        // create and replies with the same identifier list.
        assertEquals(listOf("dev.flutter.pigeon.ProcessCameraProviderFlutterApi.create" to id, id, id), o)
        // A failed future makes the reply a three-element list instead of the one-element
        // identifier list.
        run(2, api, failedFuture<Any>(Exception()), reply)
        assertEquals(3, (o.last() as List<*>).size)
    }

    @Test fun logs() {
        val m = MeasurementClient(); val h = DocumentHandler(AnalyticsInstance(m)); val c = TaskSource<Any?>()
        // Kind 3 logs the event named by the "eventName" entry and completes `cb`.
        run(3, mapOf("eventName" to "e"), h, cb)
        assertEquals("e", m.events.single().first); assertTrue(cb.task.m())
        // Without "eventName" the task fails with a NullPointerException and no second event is
        // logged, so the count stays 1.
        run(3, mapOf<String, Any?>(), h, c)
        assertTrue(c.task.exception is NullPointerException); assertEquals(1, m.events.size)
    }

    @Test fun request() {
        val c = SurfaceController("s"); val p = PendingRequest(); val n = PendingRequest(); val f = RequestConfig()
        // Kind 4 cancels the request already pending on the controller and gives the new one the
        // controller's surface "s".
        c.pendingRequest = p; run(4, c, n, f)
        assertTrue(p.cancelled); assertEquals("s", n.surface)
        // A null request leaves `n`, installed by the previous run, uncancelled.
        run(4, c, null, f); assertFalse(n.cancelled)
    }

    @Test fun indexes() {
        val a = ReplyWrapper("cr")
        // Kind 5 on valid JSON replies `[null]`; on text that is not JSON it replies with a
        // three-element list.
        run(5, a, "{}", reply); run(5, a, "bad", reply)
        assertEquals(listOf(null), o[0]); assertEquals(3, (o[1] as List<*>).size)
        // Clears the static plugin map so the "cr" instance does not reach later tests.
        app.firestore.FirestorePlugin.instances.clear()
    }

    @Test fun fails() {
        val c = ResultCompleter(); val cause = Exception()
        // Built directly with an Exception as the last argument; the completer ends with an
        // OperationException that carries message "m" and this exact cause.
        CallbackRunnable(c, 9, "m", cause).run()
        assertTrue((c.error as OperationException).let { it.message == "m" && it.cause === cause })
    }

    @Test fun writes() {
        // `create(null)` opens an in-memory SQLite database, so every run starts empty.
        val db = LocalCache(SQLiteDatabase.create(null)); val e = SyncEngine(db, RemoteStore(db)); val key = DocKey("a/b")
        // The listener checks that the write pipeline is still empty when it fires, so the engine
        // must notify before it hands the batch to the remote store.
        e.listener = { o.add(it); assertTrue(e.remoteStore.writePipeline.isEmpty()) }
        run(7, FirestoreClient(e), listOf(VerifyChange(key, 1)), cb)
        // The listener gets the set of affected keys, and `cb` is stored under the null user entry
        // with batch id 1.
        assertEquals(setOf(key), o.single()); assertSame(cb, (e.callbacks[null] as Map<*, *>)[1])
        // After notification the remote store holds batch 1 in its pipeline.
        assertEquals(listOf(1), e.remoteStore.writePipeline)
    }

    @Test fun submits() {
        // The handler runs submitted work inline, so the result arrives before `run` returns;
        // method "m" yields 5.
        val h = CallHandler { it.run() }.apply { methods["m"] = { 5 } }
        run(8, MethodCall("m", mapOf()), object : MethodChannel.Result {
            override fun success(r: Any?) { o.add(r) }
            override fun error(c: String, m: String?, d: Any?) {} }, h)
        assertEquals(listOf(5), o)
    }

    @Test fun prepared() {
        val c = object : CameraCaptureSession.StateCallback() {
            override fun onConfigured(s: CameraCaptureSession) {}
            override fun onConfigureFailed(s: CameraCaptureSession) {}
            override fun onSurfacePrepared(s: CameraCaptureSession, f: Surface) { o.add(s to f) } }
        // Shadow.newInstanceOf makes a session instance without calling its constructor.
        val s = Shadow.newInstanceOf("android.hardware.camera2.impl.CameraCaptureSessionImpl"); val f = Surface()
        // Kind 9 forwards onSurfacePrepared to the wrapped callback with the same session and
        // surface.
        run(9, CaptureSessionManager.StateCallback(c), s, f)
        assertEquals(s to f, o.single())
    }
}
