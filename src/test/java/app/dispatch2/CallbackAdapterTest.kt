/*
 * Exercises CallbackAdapter, which is built from a kind number and two objects and exposes several
 * callback entry points. Each check builds an adapter for one kind, fires one entry point, then
 * reads the side effect back from the objects it was given. The field `got` catches whatever a
 * listener lambda receives, so assertions can inspect it afterwards.
 */
package app.dispatch2

import app.channel.*
import com.facebook.*
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.concurrent.Executor

@RunWith(RobolectricTestRunner::class)
class CallbackAdapterTest {
    private var got: Any? = null
    /**
     * The kind comes last and defaults to 0, so most calls here name only the two objects.
     */
    private fun a(f: Any?, s: Any?, k: Int = 0) = CallbackAdapter(k, f, s)

    @Test fun startsIndexingCheckOnce() {
        // Queueing the runnables instead of running them lets the test count how many tasks the
        // five calls below schedule.
        val q = ArrayList<Runnable>(); g_2.executor = Executor { q.add(it) }
        val on = features.AppSettings(null).apply { codelessEventsEnabled = true }
        a(on, "7").activateAppOnce(); q_2.h.on = true; a(null, "7").activateAppOnce(); a(features.AppSettings(null), "7").activateAppOnce()
        a(on, "7").activateAppOnce(); a(on, "7").activateAppOnce(); g_2.executor = Executor { it.run() }
        // Of the five activateAppOnce calls, exactly one queues work; `single()` fails if none or
        // several did.
        val t = q.single() as SingleArgTask
        assertEquals(listOf(6, "7", true), listOf(t.kind, t.arg, app.appevents.CodelessSession.isChecking))
    }

    @Test fun handsOnEachCall() {
        val e = runtime.EventStore().apply { events[transport.Route()] = mutableListOf("a", "b") }
        // compute returns null and removes the listed item "a" from the route's pending events,
        // leaving ["b"].
        assertEquals(null to listOf("b"), a(runtime.UploadJob(e), listOf("a")).compute() to e.events.values.single())
        val f = androidx.camera.core.f_2(); a(f, ImageSource.ImageListener { got = it }).forwardResult(object : ImageSource {}); assertSame(f, got)
        a(null, { x: Result<Any?> -> got = x }).onComplete(com.google.android.gms.tasks.Task<Any?>().apply { complete(5, null) })
        assertEquals(Result.success(5), got)
        var n = 0
        a(app.firestorestreams.SnapshotStreamHandler { n++ }, app.channelcall.EventStream.Handler.Sink { c, m, d -> got = listOf(c, m, d) }).onFailure(Exception("x"))
        assertEquals(listOf("firebase_firestore", "x", mapOf("code" to "unknown", "message" to "x")) to 1, got to n)
        val ref = java.util.concurrent.atomic.AtomicReference<Any?>(); val c = app.concurrent.CallbackFutures.Completer<Any?>()
        // With kind 1, the completer goes into the AtomicReference, and the returned tag is the
        // string "cam" followed by "-Surface".
        assertEquals("cam-Surface" to c, a(ref, "cam", 1).attachStreamUpdate(c) to ref.get())
        val b = SessionSpec.Builder(); val key = "androidx.camera.video.VideoCapture.streamUpdate"
        // With kind 0 and a builder, the completer's hash is stored under the stream-update tag
        // key, and the returned tag is that key followed by the hash in hex.
        assertEquals("$key[0x%x]".format(c.hashCode()) to c.hashCode(), a(null, b).attachStreamUpdate(c) to b.captureBuilder.tags.tagMap[key])
        val cb = b.captureBuilder.callbacks.single() as app.video.StreamUpdateCallback
        // Cancelling the completer must flag the registered callback as cancelled and remove it
        // from the builder.
        c.setCancelled(); assertTrue(cb.cancelled.get() && b.captureBuilder.callbacks.isEmpty())
    }
}
