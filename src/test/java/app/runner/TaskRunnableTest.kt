/*
 * Runs TaskRunnable across its kinds, where the integer selects the action on the target. The
 * results are checked through the shared counter `n`, static fields, target state or `ShadowLog`.
 */
package app.runner

import activity.HostActivity
import app.channel.Channel
import app.dispatch2.SurfaceRequest
import audio.AudioSource
import camera.CameraController
import com.appsflyer.AFLogger
import com.appsflyer.internal.AFd1ySDK
import ops.PendingOperation
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog
import persistence.SqliteStorage
import persistence.StorageTask
import surface.ObjectRegistry

@RunWith(RobolectricTestRunner::class)
class TaskRunnableTest {
    private var n = 0
    private val count = Runnable { n++ }
    private fun run(kind: Int, target: Any) = TaskRunnable(kind, target).run()

    @Test fun runsEachKindsAction() {
        run(0, SurfaceRequest(count))
        run(4, AFd1ySDK(count))
        // Unlike RunnableTask's kind 6, this kind runs the first storage task.
        run(6, SqliteStorage(StorageTask(count), StorageTask {}))
        // The two-argument constructor sets kind 9 by itself.
        TaskRunnable(Channel.Listener(count::run), Channel()).also { assertEquals(9, it.kind) }.run()
        // Kinds 0, 4, 6 and 9 each add one.
        assertEquals(4, n)
        val fn = { _: Any -> }
        run(3, fn)
        // Kind 3 installs the function as `AFLogger.logFunction`.
        assertSame(fn, AFLogger.logFunction)
        assertTrue(PendingOperation().also { run(7, it) }.completed)
        assertEquals(1, CameraController().also { run(8, it) }.refreshes)
    }

    @Test fun retriesInitializationWithKeptRequest() {
        // Kind 1 initializes with the stored request and value.
        assertEquals("r" to 1, ObjectRegistry("r", 1).also { run(1, it) }.initialized)
        assertEquals("surface request is required to retry initialization.",
            assertThrows(AssertionError::class.java) { run(1, ObjectRegistry(null, 1)) }.message)
    }

    @Test fun stopsRunningAudioAndWarnsWhenReleased() {
        val running = AudioSource(AudioSource.State.STARTED).also { run(2, it) }
        // A started source is stopped back to CONFIGURED and stops recording.
        assertEquals(AudioSource.State.CONFIGURED, running.state)
        assertFalse(running.recording)
        assertTrue(AudioSource(AudioSource.State.RELEASED).also { run(2, it) }.recording)
        // A released source is left as it is and logs one warning.
        assertEquals("AudioSource is released. Calling stop() is a no-op.", ShadowLog.getLogsForTag("AudioSource").single().msg)
    }

    @Test fun runsDeferredOnceThenClears() {
        val runner = HostActivity.DeferredRunner(count)
        run(5, runner)
        run(5, runner)
        // The second run finds nothing pending, so the runnable ran once.
        assertEquals(1, n)
        assertNull(runner.pending)
    }
}
