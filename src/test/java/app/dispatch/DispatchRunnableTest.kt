/*
 * Tests DispatchRunnable, whose run() applies an action chosen by an integer kind to a target. The
 * r helper returns the target so its state can be checked afterwards. calls covers kinds that only
 * forward to a wrapped runnable, plus a few that set a single flag. runs covers stateful kinds and
 * checks their results together with the entries collected in got.
 */
package app.dispatch

import androidx.emoji2.text.f_2
import androidx.lifecycle.Lifecycle.Event.*
import android.media.*
import audio.*
import metadata.*
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.*
import org.robolectric.*
import quirks.*
import recording.*
import txcore.*
import views.*
import java.io.File

@RunWith(RobolectricTestRunner::class)
class DispatchRunnableTest {
    private val got = ArrayList<Any?>()
    private val inc = Runnable { got += 1 }
    private fun <T : Any> r(k: Int, t: T) = t.also { DispatchRunnable(k, it).run() }

    @Test fun calls() {
        // Each target wraps inc or adds 1 itself, so after the i-th pair got has i + 1 entries.
        // This shows that each kind runs its target exactly once.
        listOf(1 to app.dispatch2.DeferredAction(inc), 4 to app.runner.TaskRunner(java.util.LinkedList(listOf(inc))), 10 to relay.Relay { got += 1 },
            11 to RecordingTask(inc), 13 to com.appsflyer.internal.AFd1ySDK(inc), 15 to events.EventSource(inc), 19 to refresh.Refresher(inc),
            22 to callbacks.CallbackHub.Entry(inc)).forEachIndexed { i, (k, t) -> r(k, t); assertEquals(i + 1, got.size) }
        // Kind 2 queues a ChannelHandler of kind 1 whose owner is o.
        val o = r(2, channel.ChannelOwner())
        val h = o.dispatcher.queue.single() as app.bridge3.ChannelHandler
        assertEquals(listOf(1, true, "s", 1, true, 8, 1, o), listOf(r(0, EngineInit(EngineInit.Loader(io.flutter.embedding.engine.FlutterJNI()))).loader.jni.prefetches,
            r(18, androidx.appcompat.widget.Toolbar()).shown, r(20, Presenter(Presenter.Model("s"))).rendered, r(21, ViewController()).updates,
            r(7, messages.HandlerHost.MainHandler()).hasMessages(1), DispatchRunnable(registry.ObjectRegistry.Token(), true).apply { run() }.kind, h.kind, h.owner))
        r(17, io.flutter.embedding.engine.renderer.FlutterRenderer.c_2())
        // Kind 17 casts its target, so a plain Runnable throws ClassCastException.
        assertThrows(ClassCastException::class.java) { r(17, inc) }
    }

    @Test fun runs() {
        val app = RuntimeEnvironment.getApplication()
        val prefs = app.getSharedPreferences("q", 0)
        // Kind 14 stores the queue joined with the separator, "a,b,", under key "b".
        r(14, com.google.firebase.messaging.G_2(prefs, "b", ",", ArrayDeque(listOf("a", "b"))))
        // A first kind-6 run leaves completed false. With TimeoutQuirk registered, a second run
        // sets it to true and logs a line ending in "Waited 1000ms" under "Recorder".
        val s = r(6, RecordingSession()).apply { got += completed }
        QuirkRegistry.instance.quirks += TimeoutQuirk()
        r(6, s); QuirkRegistry.instance.quirks.clear()
        val (rec, cb) = AudioRecord(1, 8000, 16, 2, 1024) to object : AudioManager.AudioRecordingCallback() {}
        // Kind 9 releases the source, and a second run is tolerated. Afterwards started is false,
        // the source is released, the record state is 0, the listener and buffers are cleared, and
        // the recording callback is unregistered, so unregistering it again fails.
        val a = r(9, r(9, AudioSource(AudioSource.State.STARTED).apply { stream = AudioSource.Stream(rec, cb); listener = 1; buffers += 1 }))
        val q = Queue { it.run() }
        val (ds, x) = Datastore(Serializer(""), Channel(Credentials(com.google.android.gms.tasks.Task(), q), q), q) to Exception()
        // The commit function adds the datastore to got, and the failed task's exception x follows
        // it.
        got += r(16, CommitRunner(q, Config(ds)) { got += it.datastore; taskkit.TaskFactory.failed(x) }).result.task.h()
        val font = File.createTempFile("ttf", null).apply { writeBytes(java.nio.ByteBuffer.allocate(56).putShort(4, 1).putInt(12, 0x6d657461)
            .putInt(20, 28).putInt(28, 7).putInt(40, 1).putInt(44, 0x456d6a69).putInt(52, 4).array()) }
        // With status 0, the file reports 7 through the first callback. With status 2, it reports
        // "fetchFonts result is not OK. (2)". An unreadable path reports "Unable to open file.".
        // The asserted field stays null in all three cases.
        for ((c, f) in listOf(0 to font, 2 to font, 0 to File("-"))) assertNull(r(5, f_2.b_2(app, fonts.FontResult(android.net.Uri.fromFile(f), c), f_2.a_2({ got += it.metadata.getInt(0) }, { got += it.message }))).h)
        // Running kind 3 twice writes only once, and the scheduled runnable is cleared. Clearing d
        // afterwards leaves the recorded write's map intact.
        val d = Data(mutableMapOf("k" to "v")); val u = r(3, r(3, MetadataStore("").PendingUpdate(d, "o").apply { scheduled.set(inc) })); d.values.clear()
        assertEquals(listOf(listOf("", mapOf("k" to "v"), "o"), null, "a,b,", listOf(ON_PAUSE, ON_STOP), true, true,
            false, true, 0, null, listOf<Any>(), true, false, ds, x, 7, "fetchFonts result is not OK. (2)", "Unable to open file."),
            listOf(u.outer.writer.writes.single(), u.scheduled.get(), prefs.all["b"],
            r(12, r(12, androidx.lifecycle.w_2().apply { e = 1 }).apply { e = 0 }).i.events, s.completed,
            org.robolectric.shadows.ShadowLog.getLogsForTag("Recorder")[0].msg.endsWith("Waited 1000ms"), a.started.get(), a.source.released.get(), rec.state, a.listener, a.buffers, runCatching { rec.unregisterAudioRecordingCallback(cb) }.isFailure) + got)
    }
}
