/*
 * Tests DispatchTask, whose run() applies an action chosen by an integer kind to a single payload.
 * The run helper returns the payload so each test can inspect what the action changed. The got
 * list collects callback output across a test, and its order is checked at the end. Kinds covered
 * include camera reopening, future cancellation, surface teardown, audio stopping, crash-report
 * sending, weak-reference cleanup, client shutdown, schema migration, stream restart and
 * online-state timeout.
 */
package app.channel

import adapter.FutureAdapter
import android.database.sqlite.SQLiteDatabase
import android.media.*
import android.os.Handler
import android.os.Looper.getMainLooper
import android.os.SystemClock
import android.view.View
import audio.*
import camera.*
import camera.CameraImpl.InternalState.*
import channels.MessageChannel
import client.*
import client.Connection
import com.appsflyer.internal.AFj1mSDK
import com.facebook.c_2
import com.google.android.gms.tasks.Task
import core.CrashReporter
import io.flutter.plugin.platform.o_2
import jobs.ScheduledJob
import local.SchemaMigration
import messaging.*
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import persistence.SqlitePersistence
import processing.*
import remote.*
import rpc.ManagedChannel
import settings.SettingsManager
import sync.OnlineState.*
import tasks.TaskCompletion
import webview.WebViewRegistry
import java.io.IOException
import java.lang.ref.WeakReference
import java.time.Duration
import java.util.concurrent.CompletableFuture

@RunWith(RobolectricTestRunner::class)
class DispatchTaskTest {
    private val app = RuntimeEnvironment.getApplication()
    private val got = ArrayList<Any?>()
    private fun <T : Any> run(kind: Int, payload: T) = payload.also { DispatchTask(kind, it).run() }

    @Test fun handsOn() {
        // With kind 0, a camera in PENDING_OPEN moves to OPENING, while a CLOSED camera stays
        // CLOSED.
        assertEquals(listOf(OPENING, CLOSED), listOf(PENDING_OPEN, CLOSED).map { CameraImpl(it).also { c -> run(0, CameraImpl.ReopenCallback(c)) }.state })
        assertTrue(run(1, CompletableFuture<Any>()).isCancelled)
        // Kinds 2, 9 and 14 each run their lambda, which adds the kind number to got. The final
        // assertion checks the order 2, 9, 14.
        run(2, c_2 { got.add(2) })
        run(9, AFj1mSDK { got.add(9) })
        run(14, ScheduledJob { got.add(14) })
        assertEquals("Failed to snapshot: OpenGLRenderer not ready.", run(3, FutureAdapter.Completer()).future.error?.message)
        val edges = mapOf(1 to SurfaceEdge(), 2 to SurfaceEdge())
        // Kind 5 disconnects and closes every edge of the node, and tolerates a node whose edge
        // map is null.
        run(5, SurfaceNode(edges))
        run(5, SurfaceNode(null))
        // Kind 4 invalidates an edge: one already closed by its node records 0 invalidations,
        // while a fresh edge records 1.
        assertEquals(listOf(0, 1), listOf(edges[1]!!, SurfaceEdge()).map { run(4, it).invalidations })
        assertTrue(edges.values.all { !it.connected && it.closed })
        assertEquals(View.INVISIBLE, run(8, arrayListOf(View(app)))[0].visibility)
        run(13, SettingsManager.Entry())
        // Kind 16 calls success with null, which shows up as the null in got.
        run(16, object : MethodResult {
            override fun success(result: Any?) { got.add(result) }
            override fun error(code: String?, message: String?, details: Any?) {}
        })
        assertEquals(listOf(false, true, false), listOf(run(15, o_2()).flag,
            run(19, CaptureSessions.Callback.Task()).finished, run(20, ProcessingCaptureSession(3, SessionProcessor())).processor.initialized))
        // Kind 21 closes the state with the state itself as the argument.
        val state = run(21, CaptureSessionState())
        assertEquals(listOf(2, 9, 14, null, state), got + state.closedWith)
    }

    @Test fun kind6() {
        // Without a CrashReporter instance the task fails with IllegalStateException. With one,
        // the task completes with null and the report action resolves to true. If reportsHandled
        // fails, that IOException becomes the task exception's cause.
        assertTrue(run(6, TaskCompletion()).exception is IllegalStateException)
        val reporter = CrashReporter().also { CrashReporter.instance = it }
        assertTrue(run(6, TaskCompletion()).run { isComplete && result == null } && reporter.engine.controller.reportAction.task.result!!)
        val failed = IOException()
        CrashReporter().also { CrashReporter.instance = it }.engine.controller.reportsHandled.setException(failed)
        assertSame(failed, run(6, TaskCompletion()).exception?.cause)
    }

    @Test fun kind7() {
        val record = AudioRecord(1, 16000, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, 1024).apply { startRecording() }
        // Kind 7 stops the source: started and running are cleared, the record is stopped, the
        // callback is nulled and the buffers are emptied.
        val source = run(7, AudioSource(AudioSource.State.STARTED).apply { stream = AudioSource.Stream(record); callback = 1; buffers.add(1) })
        assertEquals(listOf(false, false, AudioRecord.RECORDSTATE_STOPPED, null, 0),
            listOf(source.started.get(), source.stream.running.get(), record.recordingState, source.callback, source.buffers.size))
    }

    @Test fun kind10() {
        val messenger = Messenger().apply { handlers["dev.flutter.pigeon.webview_flutter_android.JavaObjectFlutterApi.dispose"] = MessageChannel.MessageHandler { m, r -> got.add(m); r.reply(null) } }
        val registry = WebViewRegistry(WebViewRegistry.FinalizationListener(messenger), Handler(getMainLooper()))
        val o = Any()
        // The weak reference is enqueued by hand, so kind 10 sees id 5 as collected. It sends [5]
        // on the dispose channel and drops id 5 from both maps.
        WeakReference(o, registry.referenceQueue).also { registry.referenceIds[it] = 5L; registry.weakInstances[5L] = it; it.enqueue() }
        registry.strongInstances[5L] = o
        run(10, registry)
        assertEquals(listOf(listOf(5L), null, null), got + registry.weakInstances[5L] + registry.strongInstances[5L])
        // After one pass, kind 10 schedules itself 3000 ms later on the main looper. Setting
        // stopped makes that next pass schedule nothing, so no task is left queued.
        assertEquals(SystemClock.uptimeMillis() + 3000, shadowOf(getMainLooper()).nextScheduledTaskTime.toMillis())
        registry.stopped = true
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertEquals(Duration.ZERO, shadowOf(getMainLooper()).nextScheduledTaskTime)
    }

    @Test fun kind11() {
        // The tracker starts OFFLINE and logs each state change to got.
        fun client(task: Task<Any?>) = DocumentClient(RemoteStore(Datastore(Connection(ChannelSource(task))), OnlineStateTracker { got.add(it) }.apply { onlineState = OFFLINE }),
            SqlitePersistence(SQLiteDatabase.create(null)), Scheduler(), null)
        val channel = ManagedChannel({ _, r -> r })
        val c = client(Task<Any?>().apply { complete(channel, null) })
        c.remoteStore.pendingRunner.scheduledTask = Runnable { got.add("ran") }
        // Kind 11 shuts the client down. It runs the pending task, disables the network, stops the
        // streams, terminates channel calls, stops the GC scheduler and closes persistence so
        // queries fail. Each shutdown also reports UNKNOWN as the online state, which accounts for
        // the two UNKNOWN entries.
        run(11, c)
        assertTrue(c.remoteStore.run { pendingRunner.scheduledTask == null && !networkEnabled && !streamsRunning } && channel.calls.isTerminated && !c.gcScheduler!!.running)
        // A channel task that failed still lets shutdown finish, but logs "Channel is not
        // initialized" under CallProvider.
        val failed = run(11, client(Task<Any?>().apply { complete(null, Exception("x")) }))
        assertTrue(ShadowLog.getLogsForTag("CallProvider").single().msg.startsWith("Channel is not initialized"))
        assertEquals(listOf("ran", UNKNOWN, UNKNOWN), got)
        assertTrue(listOf(c, failed).all { runCatching { it.persistence.query("SELECT 1").cursor() }.isFailure })
    }

    @Test fun kinds12to18() {
        // Kind 12 leaves data_migrations existing but empty.
        assertEquals(0, run(12, SchemaMigration(SQLiteDatabase.create(null))).db.rawQuery("SELECT migration_name FROM data_migrations", null).count)
        // Kind 17 restarts a stream only from Backoff. From Open it throws with the state named in
        // the message.
        assertTrue(run(17, RemoteStream(StreamState.Backoff)).isStarted())
        assertEquals("State should still be backoff but was Open", runCatching { run(17, RemoteStream(StreamState.Open)) }.exceptionOrNull()?.message)
        // Kind 18 acts as the timeout: it clears timeoutTask, reports OFFLINE and logs the
        // 10-second message.
        val tracker = run(18, OnlineStateTracker { got.add(it) }.apply { timeoutTask = Runnable {} })
        assertEquals(listOf(null, OFFLINE, "Backend didn't respond within 10 seconds\n"),
            listOf(tracker.timeoutTask) + got + ShadowLog.getLogsForTag("OnlineStateTracker").single().msg)
    }
}
