/*
 * Drives DeferredRunner, a Runnable whose kind number selects what it does with the object it
 * wraps. Most kinds end up calling the shared Runnable `c`, so the counter `n` shows how many of
 * them ran it synchronously. Other kinds are checked through state they change: a cancelled
 * future, a closed surface, a new stream state, a created table, log lines and requests sent. The
 * final block sets shared indexing state first, because kind 6 reads it.
 */
package app.dispatch2

import android.database.DatabaseUtils.stringForQuery
import android.database.sqlite.SQLiteDatabase.create
import camera2.*
import camera2.CameraController.StateWatcher
import camera2.CameraController.State.OPENED
import codeless.IndexingManager as M
import com.appsflyer.internal.*
import com.facebook.*
import local.*
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.shadows.ShadowLog.getLogsForTag
import remote.*
import remote.StreamState.*

@RunWith(RobolectricTestRunner::class)
class DeferredRunnerTest {
    private var n = 0
    private val c = Runnable { n++ }
    // Runs a DeferredRunner of kind k on the receiver, then returns the receiver so its state can
    // be asserted.
    private fun <T : Any> T.on(k: Int) = also { DeferredRunner(k, it).run() }

    @Test fun runsEachKind() {
        assertTrue(PendingFuture(java.util.concurrent.FutureTask(c, 0)).on(0).future.isCancelled)
        // Each of these runners, and those on the next two lines, increments n once: ten calls in
        // total.
        engine.Pipeline(c).on(1); plugins.Controller(c).on(5); surface.SurfaceRequester(c).on(7)
        SessionCloser(c::run).on(4); androidx.fragment.app.f_2(c).on(9); AFa1ySDK().apply { task = c }.on(10); AFd1lSDK(c::run).on(11)
        AFj1mSDK(c).on(12); ui.ActivityHost().apply { pending.add(c) }.on(14); DeferredRunner({ n++ }, fbutil.FetchResult()).run()
        // Only one of the two StateWatcher runs, one before the state becomes OPENED and one
        // after, calls c, which brings n to 11.
        CameraController(c).also { StateWatcher(it).on(2); it.state = OPENED; StateWatcher(it).on(2) }
        // The work processor posts c to its executor instead of running it, so n stays at 11 until
        // the queued runnable runs and makes it 12.
        val q = ArrayList<Runnable>(); worker.WorkProcessor(q::add, c).on(8); assertEquals(11, n); q[0].run(); assertEquals(12, n)
        assertEquals(1, LocalEngine().on(15).collector.collections)
        assertTrue(link.ManagedLink.IdleTimer(link.ManagedLink()).on(19).outer.idle)
        assertTrue(sessions.SurfaceSource().also { CaptureSession(listOf(it)).on(22) }.closed)
        // Kind 20 moves an Open stream to Healthy and leaves an Initial stream unchanged.
        assertEquals(listOf(Healthy, Initial), listOf(Open, Initial).map { StreamBase().apply { state = it }.on(20).state })
        val t = com.google.firebase.messaging.Q_2.a_2(android.content.Intent("go")).on(13).b.task.m()
        assertEquals(true to "Service took too long to process intent: go finishing.", t to getLogsForTag("FirebaseMessaging")[0].msg)
        val s = GarbageCollector.Scheduler(LocalEngine(), async.WorkQueue()).on(16)
        // Running the scheduler collects once and leaves a pending task that is itself a kind-16
        // runner.
        assertTrue(s.hasRun && s.outer.collections == 1 && (s.pending!!.task as DeferredRunner).kind == 16)
        assertEquals("CREATE TABLE globals (name TEXT PRIMARY KEY, value BLOB)", stringForQuery(SchemaUpgrade(create(null)).on(17).db, "SELECT max(sql) FROM sqlite_master", null))
        val ctx = RuntimeEnvironment.getApplication().on(21); var e: Any? = null
        // Kind 21 off the main thread throws with the UI-thread message; only the main-thread call
        // starts an install task.
        kotlin.concurrent.thread { e = runCatching { ctx.on(21) }.exceptionOrNull()?.message }.join()
        assertEquals("Must be called on the UI thread" to listOf(ctx), e to installer.InstallTask.started.map { it.context })
        // Kind 6 reads this shared indexing state, so it must be set before the runs below.
        g_2.context = ctx; M.indexer = M.Indexer(c::run); M.currentSession = 1; M.checkingSession = true
        "1".on(6); assertNull(M.currentSession); assertFalse(M.checkingSession); val k = h_2.sent.size
        // The extinfo parameter sent with the request is a JSON array of device and locale values.
        assertEquals("""["robolectric","","0","0","en_US"]""", (h_2.sent.last().parameters as android.os.Bundle).getString("extinfo"))
        h_2.responses["1/app_indexing_session"] = org.json.JSONObject("{is_app_indexing_enabled:true}")
        "1".on(6); assertTrue(M.indexingEnabled.get()); assertEquals(13, n)
        // Of the three kind-6 runs after k was recorded, only one sends a request, so the count
        // rises by exactly one.
        g_2.context = null; "1".on(6); g_2.context = ctx; "1".on(6); assertEquals(k + 1, h_2.sent.size)
    }

    @Test fun startTellsDart() {
        Robolectric.setupActivity(com.beep.beepmedclient.MainActivity::class.java)
        // Launching the main activity logs exactly one method-channel call, with a null argument.
        assertEquals("sfmc: onSfmcIntializedCompleted(null)", getLogsForTag("MethodChannel")[0].msg)
    }
}
