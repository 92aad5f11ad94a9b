/*
 * Drives DispatchRunnable through its kinds the same way: three operands and a kind, run at once,
 * results checked through `o`, `cb` or the objects passed in. The document and batch tests
 * register plugin instances through `FirestorePlugin.firestoreFor`, and the `@After` hook clears
 * that static map after every test.
 */
package app.dispatch3

import app.analytics.*
import app.camera.impl.*
import app.firestore.FirestorePlugin
import app.mutation.*
import app.observable.*
import app.plugins.*
import app.runner.*
import app.store.ListenerRegistry.*
import com.google.android.gms.internal.measurement.*
import firebaseapps.*
import firestoreplugin.*
import io.flutter.plugin.common.*
import java.util.concurrent.*
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.*
import org.robolectric.*
import tasks.*

@RunWith(RobolectricTestRunner::class)
class DispatchRunnableTest {
    private fun run(k: Int, a: Any?, b: Any?, c: Any?) = DispatchRunnable(a, b, c, k).run()
    private val o = ArrayList<Any?>()
    private val reply = LoggingReply { o.add(it) }
    private val cb = TaskSource<Any?>()

    // Runs after each test, even a failing one, so the "dr" and "br" instances do not leak into
    // other tests.
    @After fun t() = FirestorePlugin.instances.clear()

    @Test fun runsOne() {
        val r = Runnable {}; val l = Job.Listener {}; val got = ArrayList<Runnable>()
        run(0, SerialExecutor { got.add(it) }, r, l)
        assertTrue((got.single() as ExecutorTask).let { it.runnable === r && it.listener === l })
        // With kind 1 the runnable reads `s.running` each time it runs: it runs the first runnable
        // while `running` is true and the second while it is false.
        val s = RunnerState(false); val t = DispatchRunnable(s, Runnable { o.add(1) }, Runnable { o.add(2) }, 1)
        // One instance runs once in each state, giving [1, 2].
        s.running = true; t.run(); s.running = false; t.run()
        assertEquals(listOf(1, 2), o)
    }

    @Test fun settings() {
        val m = MeasurementClient()
        // Kind 2 stores the map as default parameters, so "b" can be read back with getString.
        run(2, DocumentHandler(AnalyticsInstance(m)), mapOf("a" to "b"), cb)
        assertEquals("b", m.defaultParameters!!.getString("a")); assertTrue(cb.task.m())
        // A value of a type the parameters cannot hold, such as a plain Any, fails the task with
        // IllegalArgumentException.
        val e = TaskSource<Any?>(); run(2, DocumentHandler(AnalyticsInstance(m)), mapOf("a" to Any()), e)
        assertTrue(e.task.h() is IllegalArgumentException)
        // Kind 3 finds the app by name in the static `apps` map, so it is registered first.
        val a = AppInstance("x"); val c = TaskSource<Any?>(); AppInstance.apps["x"] = a
        run(3, "x", true, c)
        assertEquals(true, a.dataCollectionEnabled); assertTrue(c.task.m())
    }

    @Test fun document() {
        val app = ReplyWrapper("dr"); val fs = FirestorePlugin.firestoreFor(app)
        // Merging on the field list [["a"]] writes a PatchMutation whose mask holds only "a",
        // although the data also has "b"; the reply is `[null]`.
        run(4, app, ListenerSpec("d", mapOf("a" to 1, "b" to 2), Options(null, listOf(listOf("a")))), reply)
        assertEquals(setOf("a"), (fs.writes.single() as PatchMutation).mask.paths); assertEquals(listOf(null), o[0])
        // Null data with merge true adds no write and replies with a three-element list.
        run(4, app, ListenerSpec("d", null, Options(true, null)), reply)
        assertEquals(1, fs.writes.size); assertEquals(3, (o[1] as List<*>).size)
    }

    @Test fun batch() {
        val app = ReplyWrapper("br"); val fs = FirestorePlugin.firestoreFor(app); val d = mapOf("a" to 1); val del = ListenerCall(4, "x", null, null)
        run(5, app, listOf(del, ListenerCall(1, "g", null, null), ListenerCall(2, "u", d, null), ListenerCall(3, "s", d, Options(null, null))), reply)
        // Four calls give three writes: type 1 adds none, 4 a delete, 2 a patch, and 3 with
        // options a set.
        assertEquals(listOf(DeleteMutation::class, PatchMutation::class, SetMutation::class), fs.writes.map { it!!::class })
        // A set without options makes the whole batch fail: even the leading delete is not
        // written, so the count stays 3.
        run(5, app, listOf(del, ListenerCall(3, "s", d, null)), reply)
        assertEquals(3, fs.writes.size); assertEquals(listOf(null), o[0]); assertEquals(3, (o[1] as List<*>).size)
    }

    @Test fun observes() {
        val s = StateObservable.Snapshot("v"); val b = Observable.Observer { o.add(it) }; val e = Executor { it.run() }
        // Kind 6 registers the observer with its executor and at once delivers the current value
        // "v".
        run(6, s, b, e)
        assertSame(e, s.observers[b]); assertEquals(listOf("v"), o)
    }

    @Test fun submits() {
        run(7, MethodCall("m", mapOf()), object : MethodChannel.Result {
            override fun success(r: Any?) {}
            // The handler has no methods registered, so the call ends in the error code
            // "notImplemented".
            override fun error(c: String, m: String?, d: Any?) { o.add(c) } }, CallHandler { it.run() })
        assertEquals(listOf("notImplemented"), o)
    }
}
