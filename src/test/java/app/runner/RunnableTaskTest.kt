/*
 * Runs RunnableTask across its kinds, where the integer selects the action taken on the target.
 * Most kinds are checked through the shared counter `n` or through state left on the target. The
 * persistence tests share a lazily created in-memory database and read it back with `rows`. Static
 * hooks such as `ReasonDispatcher.listener` and `StartupTask.work` are replaced to observe kinds 1
 * and 9.
 */
package app.runner

import activity.HostActivity
import android.database.sqlite.SQLiteDatabase
import app.dispatch2.ScheduledTask
import audio.AudioSource
import camera.Attachment
import job.AsyncJob
import java.util.concurrent.Executor
import java.util.concurrent.FutureTask
import java.util.concurrent.SynchronousQueue
import loader.Loader
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import output.OutputSurface
import persistence.*
import reporting.ReasonDispatcher
import reporting.TriggerReason
import safety.CrashShield
import scheduling.TaskScheduler
import startup.StartupTask
import stream.StreamClient
import sync.OnlineState
import sync.RemoteConnection
import sync.StateTracker
import ui.UiController

@RunWith(RobolectricTestRunner::class)
class RunnableTaskTest {
    private var n = 0
    private val count = Runnable { n++ }
    /**
     * Lazy, so only the tests that touch the database open one.
     */
    private val db by lazy { SQLiteDatabase.create(null) }
    private fun run(kind: Int, target: Any) = RunnableTask(kind, target).run()
    /**
     * Reads the first column of every row as strings; `moveToNext` comes before each read because
     * a cursor starts before the first row.
     */
    private fun rows(sql: String) = db.rawQuery(sql, null).use { c -> List(c.count) { c.moveToNext(); c.getString(0) } }

    @Test fun runsEachKindsAction() {
        run(0, ScheduledTask(count))
        // Kind 6 runs the second storage task here.
        run(6, SqliteStorage(StorageTask {}, StorageTask(count)))
        run(10, Loader.Task(count))
        // Kind 14 closes the holder's AutoCloseable, which adds one to `n`.
        run(14, OutputSurface.Holder(AutoCloseable { n++ }))
        run(15, StreamClient.Callback(count))
        val delayed = TaskScheduler().DelayedTask(count, 1)
        run(11, delayed)
        // Running the same delayed task a second time adds nothing.
        run(11, delayed)
        // Kinds 0, 6, 10, 14, 15 and 11 each add one, so 5 + 1 = 6.
        assertEquals(6, n)
        // Kind 12 leaves the UI controller inactive.
        assertFalse(UiController().also { run(12, it) }.isActive())
        val owner = Attachment.Owner()
        val set = linkedSetOf(Attachment(owner), Attachment(owner))
        run(13, set)
        // Kind 13 detaches every attachment in the set, in set order.
        assertEquals(set.toList(), owner.detached)
    }

    @Test fun handsReasonOnUntilItThrows() {
        val reason = TriggerReason()
        val got = ArrayList<TriggerReason>()
        // The listener records the reason and then throws.
        ReasonDispatcher.listener = { got += it; throw IllegalStateException() }
        run(1, reason)
        run(1, reason)
        // The exception does not escape `run`, and the second run never reaches the listener.
        assertEquals(listOf(reason), got)
        // After the throw, ReasonDispatcher is marked as shielded.
        assertTrue(CrashShield.isShielded(ReasonDispatcher::class.java))
    }

    @Test fun requestsAudioRestartRestartingOnlyWhenStarted() {
        for ((state, restarts) in listOf(AudioSource.State.STARTED to 1, AudioSource.State.CONFIGURED to 0)) {
            val source = AudioSource(state).also { run(2, AudioSource.Resumer(it)) }
            assertTrue(source.restartRequested)
            // A restart is always requested, but it only happens from STARTED.
            assertEquals(restarts, source.restarts)
        }
    }

    @Test fun attachesJobCallbackOnJobExecutor() {
        val job = AsyncJob(Executor { n++; it.run() }).also { run(3, it) }
        job.future().complete("v")
        assertEquals("v", job.outcome)
        // The callback ran on the job's executor exactly once, and stored the completed value.
        assertEquals(1, n)
    }

    @Test fun swallowsOnlyKnownBackPressFailures() {
        // These two known messages are swallowed.
        run(4, HostActivity { throw IllegalStateException("Can not perform this action after onSaveInstanceState") })
        run(4, HostActivity { throw NullPointerException("Attempt to invoke virtual method 'android.os.Handler android.app.FragmentHostCallback.getHandler()' on a null object reference") })
        // Any other IllegalStateException or NullPointerException propagates.
        assertThrows(IllegalStateException::class.java) { run(4, HostActivity { throw IllegalStateException("x") }) }
        assertThrows(NullPointerException::class.java) { run(4, HostActivity { throw NullPointerException() }) }
    }

    @Test fun reportsOfflineWhenCheckTimesOut() {
        val states = ArrayList<OnlineState>()
        val tracker = StateTracker(states::add, FutureTask {})
        run(5, RemoteConnection(tracker))
        // Kind 5 reports OFFLINE once and clears the pending check.
        assertEquals(listOf(OnlineState.OFFLINE), states)
        assertFalse(tracker.checkPending)
    }

    @Test fun buildsOverlaysOnlyWhenMigrationListed() {
        val task = DataMigrationTask(SqlitePersistence(db))
        db.execSQL("CREATE TABLE data_migrations (migration_name TEXT PRIMARY KEY)")
        // Constructing SqlitePersistence creates the tables these inserts need.
        db.execSQL("INSERT INTO mutation_queues VALUES ('u'), ('v')")
        db.execSQL("INSERT INTO batches VALUES ('u', 'a/1', 1), ('u', 'a/2', 2), ('v', 'a/1', 3)")
        run(7, task)
        // Without a BUILD_OVERLAYS row, kind 7 builds no overlays.
        assertEquals(emptyList<String>(), rows("SELECT path FROM overlays"))
        db.execSQL("INSERT INTO data_migrations VALUES ('BUILD_OVERLAYS')")
        run(7, task)
        // With the row present, each queued batch gets one overlay per user and path.
        assertEquals(listOf("u a/1", "u a/2", "v a/1"), rows("SELECT uid || ' ' || path FROM overlays ORDER BY 1"))
        // The migration row is removed once the overlays are built.
        assertEquals(emptyList<String>(), rows("SELECT * FROM data_migrations"))
    }

    @Test fun createsTargetTablesAndIndexes() {
        run(8, SchemaUpgrader(db))
        // Kind 8 creates every schema object whose CREATE statement mentions "target".
        assertEquals(listOf("document_targets", "query_targets", "target_documents", "target_globals", "targets"),
            rows("SELECT name FROM sqlite_master WHERE sql LIKE 'CREATE %target%' ORDER BY 1"))
    }

    @Test fun runsStartupTaskOffCallerThread() {
        val context = RuntimeEnvironment.getApplication()
        val seen = SynchronousQueue<Pair<Any, Thread>>()
        // A SynchronousQueue makes the worker's put wait until the test takes the value.
        StartupTask.work = { seen.put(it to Thread.currentThread()) }
        run(9, context)
        val (got, thread) = seen.take()
        assertSame(context, got)
        // Kind 9 hands the context to the startup work on another thread.
        assertNotSame(Thread.currentThread(), thread)
    }
}
