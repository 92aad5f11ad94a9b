/*
 * Exercises WorkDispatcher, where the constructor integer selects the case. The shared case-0
 * instance `w` covers cursor reading, callbacks, capture-result checks, JSON maps and HMAC key
 * parsing. It also covers converting a failed task into the `f_2` exception type. Feature cases 5,
 * 6, 7 and 18 are switched on through `m`. The crash-shield test installs and restores the default
 * uncaught-exception handler and several static flags.
 */
package app.firebase.bridge

import android.database.MatrixCursor
import android.hardware.camera2.CaptureResult.CONTROL_AE_STATE
import android.util.JsonReader
import android.util.Size
import com.facebook.*
import com.google.android.gms.tasks.Task
import com.google.crypto.tink.shaded.protobuf.ByteString
import com.google.firebase.firestore.f_2
import java.io.*
import java.security.GeneralSecurityException
import java.util.concurrent.*
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.TotalCaptureResultBuilder

@RunWith(RobolectricTestRunner::class)
class WorkDispatcherTest {
    /**
     * Case-0 instance shared by most tests.
     */
    private val w = WorkDispatcher(0)

    /**
     * Parses the bytes as a TINK-prefixed key with id 5; `url` lets a test supply another type
     * name.
     */
    private fun hmac(proto: ByteArray, url: String = "HmacKey") =
        w.f(k4.s_2("type.googleapis.com/google.crypto.tink.$url", ByteString(proto), tinkproto.OutputPrefixType.TINK, 5))

    /**
     * Returns the message of the GeneralSecurityException raised while parsing.
     */
    private fun bad(proto: ByteArray) = assertThrows(GeneralSecurityException::class.java) { hmac(proto) }.message

    /**
     * Completes a task with `e` and expects `l` to throw the `f_2` type.
     */
    private fun fail(e: Exception) = assertThrows(f_2::class.java) { w.l(Task<Any>().apply { complete(null, e) }) }

    @Test fun objectJobs() {
        val c = MatrixCursor(arrayOf("i", "b", "p", "e")).apply { addRow(arrayOf(1, null, 0, null)) }
        // A null in the second column fails with "Null backendName".
        assertEquals("Null backendName", assertThrows(NullPointerException::class.java) { w.apply_2(c) }.message)
        var n = 0
        w.b(g7.e_2 { n++ }); assertEquals(1, n)
        // After `c` runs, the request holds a surface.
        val r = C.s0_2(Size(4, 3)); w.c(r); assertNotNull(r.surface)
        assertTrue(w.d(TotalCaptureResultBuilder.newBuilder().set(CONTROL_AE_STATE, 2).build()))
        assertEquals(mapOf("a" to "b"), w.e(JsonReader(StringReader("""{"a":"b"}"""))))
        val ctx = RuntimeEnvironment.getApplication()
        assertTrue(w.h(ctx, securestorage.ContextKeyCipher(ctx)) is k6.k_2)
        // `j` returns a new empty TreeSet on each call.
        assertTrue((w.j() as java.util.TreeSet<*>).isEmpty()); assertNotSame(w.j(), w.j())
        // Smoke calls with no assertions; they must only not throw.
        WorkDispatcher(8).a(); w.a(); WorkDispatcher(14).i(1); w.i(null)
        val q = LinkedBlockingQueue<Any>()
        w.k(arrayListOf(T6.i_2.f_2(), T6.i_2.d_2())) { q.put(it) }
        // The reply arrives on another thread, so the test waits on the queue.
        assertEquals(listOf(null), q.poll(5, TimeUnit.SECONDS))
    }

    @Test fun hmacKey() {
        val k = hmac(byteArrayOf(8, 0, 18, 4, 8, 3, 16, 16, 26, 16) + ByteArray(16)) as l4.h_2
        val p = k.parameters
        // Checks the parsed key sizes, hash, variant and the id requirement 5.
        assertEquals(listOf(16, 16, l4.j_2.Hash.SHA256, l4.j_2.c_2.TINK, 5), listOf(p.keySize, p.tagSize, p.hash, p.variant, k.idRequirement))
        // An unknown type name is rejected with IllegalArgumentException.
        assertThrows(IllegalArgumentException::class.java) { hmac(byteArrayOf(), "X") }
        assertEquals("Parsing HmacKey failed", bad(byteArrayOf(26, 9)))
        assertEquals("Only version 0 keys are accepted", bad(byteArrayOf(8, 1)))
    }

    @Test fun continuation() {
        // A task completed with neither result nor exception gives null.
        assertNull(w.l(Task<Void>().apply { complete(null, null) }))
        val e = Exception("x")
        val f = fail(e)
        // A plain exception is wrapped with code UNKNOWN, keeping it as the cause and copying its
        // message.
        assertEquals(listOf(f_2.a_2.UNKNOWN, e, "x"), listOf(f.code, f.cause, f.message))
        // An exception that is already `f_2` is rethrown as the same instance, not wrapped again.
        assertSame(f, fail(f))
        assertEquals("s", fail(g7.e0_2("s")).message)
    }

    @Test fun features() {
        // Each feature case switches on its own static state.
        WorkDispatcher(5).m(true); assertTrue(h2.o_2.f.any { it is P1.p_2 })
        WorkDispatcher(6).m(true); assertTrue(a2.e_2.b && a2.e_2.a_5.starts == 1)
        WorkDispatcher(7).m(true); assertTrue(Y1.a_2.a_5.get())
    }

    @Test fun crashShield() {
        val old = Thread.getDefaultUncaughtExceptionHandler()
        var seen = 0
        // A counting handler stands in as the previous default, so the test can see whether the
        // new handler chains to it.
        Thread.setDefaultUncaughtExceptionHandler { _, _ -> seen++ }
        h_2.sent.clear(); q_2.enabled = true; g_2.applicationId = "app"; h2.k_2.enabled += h2.k_2.b_2.CrashShield
        val dir = RuntimeEnvironment.getApplication().cacheDir
        // The report directory gets one file that is not JSON and one empty JSON object.
        j2.d_2.dir = dir; File(dir, "a.json").writeText("no"); File(dir, "b.json").writeText("{}")
        // Case 18 installs its handler over the counting one.
        WorkDispatcher(18).m(true)
        val h = Thread.getDefaultUncaughtExceptionHandler()
        h.uncaughtException(Thread.currentThread(), Error())
        // The handler is the one stored in `l2.b_2.c`, it chained once to the previous handler,
        // and it set both flags.
        assertTrue(h === l2.b_2.c && seen == 1 && m2.a_2.b && j2.a_2.a)
        // Only one request goes to "app/instruments", although two report files exist.
        assertEquals("app/instruments", h_2.sent.single().graphPath)
        File(dir, "b.json").delete(); WorkDispatcher(18).m(true) // installed once; no report qualifies: nothing sent
        assertTrue(h === Thread.getDefaultUncaughtExceptionHandler() && h_2.sent.size == 1)
        // Enabling again logs "Already enabled!".
        assertEquals("Already enabled!", org.robolectric.shadows.ShadowLog.getLogsForTag("l2.b").last().msg)
        // Restores the original handler and clears static state for later tests.
        Thread.setDefaultUncaughtExceptionHandler(old); l2.b_2.c = null; h2.k_2.enabled.clear()
    }

    @Test fun helpers() = with(WorkDispatcher) {
        // Static helpers compared against fixed strings; `describeMode(0)` gives "null".
        assertEquals(listOf("a1b", "a2", "x3y", "1-2", "LEGACY", "LATEST", "null"), listOf(formatWithInt(1, "a", "b"), concatLong("a", 2),
            appendLongAndString(StringBuilder("x"), 3, "y"), formatArgs(arrayOf(1, 2, 3), 2, "%s-%s", "m"), describeMode(1), describeMode(2), describeMode(0)))
    }
}
