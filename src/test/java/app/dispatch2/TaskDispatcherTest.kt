/*
 * Checks TaskDispatcher, a Runnable that uses its kind number to decide what to do with its two
 * objects. Helpers either run it directly, pass in a TaskSource and return its task, or pass in a
 * completer and return it, so results can be read after `run()`. The tests cover callback
 * forwarding, a tree upload, audio and video encoding, buffer acquisition, Firestore instance and
 * storage handling, local cache writes, stream connectivity, the initial message, cursor paging
 * and detaching camera use cases.
 */
package app.dispatch2

import android.app.Activity
import androidx.camera.core.d_2
import androidx.camera.core.e_2
import android.content.Intent
import android.database.DatabaseUtils.*
import android.database.sqlite.SQLiteDatabase
import android.media.MediaFormat
import android.util.Rational
import app.appevents.TreeIndexer
import app.audio.*
import app.buffer.BufferSource.State
import app.bundle.BundleInfo
import app.camera.AttachState
import app.camera2.CameraRuntime
import app.camera2.CameraRuntime.InternalState.*
import app.camera2.CameraRuntime.UseCaseEntry
import app.capture.CaptureProcessor
import app.channel.*
import app.concurrent.CallbackFutures
import app.core.*
import app.dispatch3.CallableFuture
import app.encoder.*
import app.firestore.*
import app.futures.ObservableFuture
import app.local.LocalCache
import app.messaging.*
import app.remote.*
import app.rpc.CallHandle
import app.sqlite.*
import app.sqlop.MethodOperation
import app.store.FlagStore
import app.tasks.TaskSource
import app.video.VideoRecorder
import com.appsflyer.internal.*
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.f_2
import com.google.firebase.messaging.*
import com.google.protobuf.h_2
import io.flutter.plugin.common.*
import io.flutter.plugin.common.MethodCall
import io.flutter.plugins.firebase.messaging.FlutterFirebaseMessagingReceiver
import java.io.File
import java.util.concurrent.Callable
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class TaskDispatcherTest {
    private val ctx = RuntimeEnvironment.getApplication()
    /**
     * The argument order is kind, then first and second object; most of the checks below need
     * nothing more.
     */
    private fun run(kind: Int, a: Any?, b: Any?) = TaskDispatcher(kind, a, b).run()
    private fun done(kind: Int, a: Any?) = TaskSource<Any?>().also { run(kind, a, it) }.task
    private fun completer(kind: Int, a: Any?) = CallbackFutures.Completer<Any?>().also { run(kind, a, it) }

    @Test fun handsOn() {
        val got = ArrayList<Any?>()
        val reader = e_2()
        run(0, reader, ImageSource.ImageListener { got += it })
        val info = TransformInfo()
        run(1, SurfaceRequestHandle.TransformListener { got += it }, info)
        val i = Intent()
        // The `opened` list is added before the run, so the assertion sees the intent that kind 18
        // passed to it.
        run(18, l_2().also { got.add(it.opened) }, i)
        run(16, AFj1sSDK(), Runnable { got += 16 })
        assertEquals(listOf(reader, info, listOf(i), 16), got)
        val e = Exception()
        fun call(c: Callable<*>) = CallableFuture.RunningTask(CallbackFutures.Completer()).also { run(2, c, it) }.future
        assertEquals(5, call { 5 }.value)
        // The callable's value or thrown exception ends up on the future.
        assertSame(e, call { throw e }.error)
        assertTrue(CaptureProcessor().also { run(3, it, d_2()) }.closed)
        assertEquals(false, FlagStore().also { run(4, it, "k") }.flags["k"])
        assertSame(ctx, AFj1wSDK().also { run(17, it, ctx) }.context)
        assertEquals(7, done(19, s_2 { 7 }).result)
        // Kind 19 completes the source with the lambda's value 7, or with its exception.
        assertSame(e, done(19, s_2 { throw e }).exception)
        val task = SqlTask {}
        // Kind 26 records the task on the worker and runs the worker's own action, which adds 26.
        assertSame(task, SqlWorker { got += 26 }.also { run(26, it, task) }.lastTask)
        val ev = CallHandle.Event(1)
        assertEquals(listOf(ev), StreamRunner(TaskQueue { it.run() }).also { run(23, it, ev) }.events)
        assertEquals(26, got.last())
    }

    @Test fun treeUpload() {
        com.facebook.g_2.applicationId = "app"
        val t = TreeIndexer()
        // Uploading the same tree twice sends it only once.
        repeat(2) { run(5, "t", t) }
        assertEquals("t", t.sent.single()["tree"])
        com.facebook.g_2::class.java.getField("applicationId").set(null, null) // SDK not initialised: b() throws
        run(5, "new", t)
        com.facebook.g_2.applicationId = "app"
        run(5, "newer", t)
        // Neither later upload is sent, so the count stays at 1.
        assertEquals(1, t.sent.size)
    }

    @Test fun recorder() {
        val rec = VideoRecorder { it.run() }
        val enc = MediaEncoder("e", rec.executor)
        run(6, rec, enc)
        assertTrue(enc.released)
        val errors = ArrayList<Throwable>()
        val cb = VideoRecorder.AudioCallback(rec) { errors += it }
        val access = AudioSourceAccessError("x")
        // Only the AudioSourceAccessError reaches the error callback; the plain Exception does
        // not.
        listOf(access, Exception()).forEach { run(9, cb, it) }
        assertEquals(listOf(access), errors)
        run(10, AudioStats(0.5), cb)
        assertEquals(0.5, rec.audioAmplitude, 0.0)
        val format = MediaFormat()
        var config: OutputConfig? = null
        // The callback receives an output config that wraps the same MediaFormat.
        run(14, OutputConfigCallback { config = it }, format)
        assertSame(format, config?.getMediaFormat())
    }

    @Test fun bufferAcquisition() {
        val q = ArrayList<Runnable>()
        val input = MediaEncoder.BufferInput(MediaEncoder("e", q::add), State.ACTIVE)
        // Cancelling the completer cancels the acquisition future it is tied to.
        completer(13, input).setCancelled()
        assertTrue(input.acquisitionFutures.single().isCancelled)
        val c = completer(13, input)
        // Buffer acquisition is posted to the encoder's executor, so the queue is drained before
        // checking.
        while (q.isNotEmpty()) q.removeAt(0).run()
        assertTrue(c.value is EncoderBuffer && input.acquisitionFutures.isEmpty())
        val buf = EncoderBuffer()
        // A buffer that arrives through kind 12 gets cancelled.
        run(12, input, ObservableFuture<Any>().apply { complete(buf) })
        assertTrue(buf.cancelled)
        input.state = State.INACTIVE
        // Acquiring while inactive fails with this message instead of waiting.
        assertEquals("BufferProvider is not active.", completer(13, input).error!!.message)
    }

    @Test fun firestore() {
        var reply: Any? = null
        run(7, Messages.FirestoreApp("a"), ReplyWrapper { reply = it }.apply { values += "v" })
        // The reply is a success list whose value is "v".
        assertEquals(listOf(null, "v"), reply)
        val instances = FirestorePlugin.instances
        val fs = instances.keys.single()
        val plugin = FirestorePlugin().apply { eventListeners["x"] = 1 }
        // Kind 8 terminates the instance, empties the registry, clears the listeners and completes
        // with true.
        assertTrue(done(8, plugin).m() && fs.terminated && instances.isEmpty() && plugin.eventListeners.isEmpty())
        Thread.currentThread().interrupt() // the awaits fail: 7 replies the error, 8 fails its source and keeps the instance
        run(7, Messages.FirestoreApp("b"), ReplyWrapper { reply = it })
        // The interrupted wait is replied as an error naming InterruptedException.
        assertEquals("InterruptedException", (reply as List<*>)[1])
        Thread.currentThread().interrupt()
        assertTrue(done(8, plugin).exception is InterruptedException && instances.size == 1)
        instances.clear()
        val local = FirebaseFirestore({ it }, ctx, "db", "k", null, null, FirebaseFirestore.Settings("h", true), null)
        val path = ctx.getDatabasePath("firestore.k.db")
        ctx.openOrCreateDatabase(path.name, 0, null).close()
        // Kind 15 deletes the database file that the local instance's key names.
        assertTrue(done(15, local).m() && !path.exists())
        path.mkdirs()
        File(path, "x").createNewFile()
        // Once the path is a non-empty directory, the deletion fails with f_2.
        assertTrue(done(15, local).exception is f_2)
    }

    @Test fun localStoreAndRemote() {
        val db = SQLiteDatabase.create(null)
        val cache = LocalCache(db)
        run(20, ClientCore(cache), arrayListOf("users/age"))
        run(21, cache, BundleInfo("b", 1, 2))
        run(22, cache, h_2(byteArrayOf(1, 2)))
        // The index is stored under the field path "age" from the entry "users/age".
        assertEquals("age", stringForQuery(db, "SELECT field_path FROM index_configuration", null))
        assertEquals("b", stringForQuery(db, "SELECT bundle_id FROM bundles", null))
        // The stream token has two bytes, so the stored length is 2.
        assertEquals(2, longForQuery(db, "SELECT length(last_stream_token) FROM mutation_queues", null))
        val r = RemoteSync()
        val tracker = r.onlineTracker.apply { updateState(OnlineStatus.ONLINE) }
        run(24, r, Reachability.REACHABLE)
        // Becoming reachable leaves the tracker ONLINE.
        assertEquals(OnlineStatus.ONLINE, tracker.state)
        run(24, r, Reachability.UNREACHABLE)
        assertEquals(OnlineStatus.UNKNOWN, tracker.state)
        // Becoming unreachable resets the tracker to UNKNOWN, disables backoff on both streams and
        // keeps the network enabled.
        assertTrue(r.writeStream.backoffInhibited && r.watchStream.backoffInhibited && r.networkEnabled)
    }

    @Test fun initialMessage() {
        val p = MessagingPlugin()
        fun launch(key: String, id: String) { p.activity = Activity().apply { intent = Intent().putExtra(key, id) } }
        p.initialMessage = RemoteMessage(mapOf("id" to "1"))
        p.initialMessageNotification = mapOf("t" to 1)
        // The stored initial message is returned once, with its notification added, and is then
        // cleared.
        assertEquals(mapOf("id" to "1", "notification" to mapOf("t" to 1)), done(11, p).result)
        assertNull(done(11, p).result)
        FlutterFirebaseMessagingReceiver.a["m"] = RemoteMessage(mapOf("id" to "m"))
        launch("message_id", "m")
        // The launch intent's message_id is looked up in the receiver's message map.
        assertEquals(mapOf("id" to "m"), done(11, p).result)
        assertNull(done(11, p).result)
        val stored = mapOf("id" to "s", "notification" to mapOf("n" to 2))
        MessageStore.getInstance().messages["s"] = stored
        launch("google.message_id", "s")
        // The google.message_id key is looked up in the message store instead.
        assertEquals(stored, done(11, p).result)
    }

    @Test fun cursorPaging() {
        val db = SQLiteDatabase.create(null)
        db.execSQL("CREATE TABLE t AS SELECT 0 v UNION SELECT 1 UNION SELECT 2")
        val sql = SqlDatabase(db, 1, 0)
        val out = ArrayList<Any?>()
        val result = object : MethodChannel.Result {
            override fun success(result: Any?) { out += (result as Map<*, *>?)?.run { get("rows") to get("cursorId") } }
            override fun error(code: String, message: String?, details: Any?) { out += message }
        }
        fun op(vararg a: Pair<String, Any?>) = run(25, sql, MethodOperation(MethodCall("cursor", mapOf(*a)), result))
        // Two open cursors with page size 2 over the three rows 0, 1 and 2.
        val cursors = List(2) { db.rawQuery("SELECT v FROM t", null).also { c -> sql.cursors[it] = CursorHandle(it, c, 2) } }
        // Cursor 0 returns [0, 1] and stays open, then returns [2] and closes (null cursorId), and
        // a third read reports it as not found.
        repeat(3) { op("cursorId" to 0) }
        // Cancelling cursor 1 and cancelling the unknown cursor 9 both reply with a null result.
        listOf(1, 9).forEach { op("cursorId" to it, "cancel" to true) }
        assertEquals(listOf(listOf(listOf(0L), listOf(1L)) to 0, listOf(listOf(2L)) to null, "Cursor 0 not found", null, null), out)
        assertTrue(cursors.all { it.isClosed })
    }

    @Test fun cameraUseCases() {
        fun attach(cam: CameraRuntime, id: String) { cam.attachState.useCases[id] = AttachState.Entry(UseCaseState(), UseCaseConfig(), true, true) }
        fun detach(cam: CameraRuntime, id: String, type: Class<*> = Any::class.java) = run(28, cam, arrayListOf(UseCaseEntry(id, type)))
        val cam = CameraRuntime()
        val uses = cam.attachState.useCases
        // With no metering-repeating use case attached, the completer receives false.
        assertEquals(false, completer(27, cam).value)
        cam.meteringRepeating = "m"
        attach(cam, CameraRuntime.meteringRepeatingId("m"))
        // Once only the metering-repeating use case is attached, the completer receives true.
        assertEquals(true, completer(27, cam).value)
        uses.clear()
        attach(cam, "p")
        attach(cam, "v")
        cam.setState(OPENED)
        cam.control.focusMetering.previewAspectRatio = Rational(4, 3)
        // Detaching the preview clears the preview aspect ratio but keeps the session open,
        // because "v" is still attached.
        detach(cam, "p", PreviewUseCase::class.java)
        assertNull(cam.control.focusMetering.previewAspectRatio)
        assertTrue(cam.captureSession.open && uses.keys == setOf("v"))
        detach(cam, "v")
        // Detaching the last use case closes the session and moves the camera to CLOSING.
        assertTrue(cam.state == CLOSING && !cam.captureSession.open && uses.isEmpty())
        val p2 = CameraRuntime().apply { attach(this, "a"); setState(PENDING_OPEN) }
        detach(p2, "a")
        // A camera still pending open returns to INITIALIZED when its last use case is detached.
        assertEquals(INITIALIZED, p2.state)
    }
}
