/*
 * Exercises TaskDispatcher, whose constructor integer selects what each of its entry points does.
 * The shared case-0 instance `t` covers reading transport contexts from SQLite, view focus,
 * component creation, key parsing and JSON reading. Other cases are built on demand for object
 * jobs, plugin calls and feature switches. Feature tests set static flags and the default
 * uncaught-exception handler, then reset them so later tests start clean. Static helpers on the
 * companion are checked by their outputs.
 */
package app.firebase.bridge

import android.database.sqlite.SQLiteDatabase
import android.util.JsonReader
import android.view.View
import com.google.crypto.tink.shaded.protobuf.ByteString
import com.google.firebase.firestore.*
import e4.z_2.a_2.Companion as V
import features.*
import h2.k_2.b_2.*
import java.io.StringReader
import java.security.GeneralSecurityException
import java.util.concurrent.*
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import tinkproto.OutputPrefixType.*

@RunWith(RobolectricTestRunner::class)
class TaskDispatcherTest {
    // Case-0 instance shared by the tests that call entry points directly.
    private val t = TaskDispatcher(0)

    // Builds a key record from a Tink type-URL suffix, the serialized bytes, an output prefix
    // (TINK by default) and id 5.
    private fun key(url: String, proto: ByteArray, p: tinkproto.OutputPrefixType = TINK) =
        k4.s_2("type.googleapis.com/google.crypto.tink.$url", ByteString(proto), p, 5)

    // Reads the string through an Android JsonReader and passes it to `t.e`.
    private fun json(s: String) = t.e(JsonReader(StringReader(s)))

    @Test fun contexts() {
        val db = SQLiteDatabase.create(null)
        listOf("CREATE TABLE transport_contexts(_id, backend_name, priority, extras)", "CREATE TABLE events(context_id)",
            "INSERT INTO transport_contexts VALUES (1,'a',2,'AQI='),(2,'b',0,NULL)", "INSERT INTO events VALUES (1), (1)").forEach(db::execSQL)
        // Only one of the two contexts is returned, and it is 'a'.
        val c = (t.apply_2(db) as List<*>).single() as y2.j_2
        assertEquals("a", c.backendName); assertArrayEquals(byteArrayOf(1, 2), c.extras); assertEquals(I2.a_2.HIGHEST, c.priority)
    }

    @Test fun objectJobs() {
        val s = TaskDispatcher(1)
        assertTrue(s.apply_2(g_2(false, b5.E_2())) is e5.I_2 && s.apply_2(g_2(true, null)) is e5.I_2 && s.apply_2(g_2(true, 1)) is e5.B_2)
        val ctx = RuntimeEnvironment.getApplication()
        // Focusable in touch mode, so `requestFocus` can succeed under Robolectric.
        val v = View(ctx).apply { isFocusableInTouchMode = true }
        // `c` is false before the view takes focus and true after.
        assertFalse(t.c(v)); v.requestFocus(); assertTrue(t.c(v))
        val c = object : B4.B_2 {}
        // The same registrar yields a TransportFactory in case 15 and FirestoreComponents in case
        // 0.
        assertTrue(TaskDispatcher(15).g(c) is com.google.firebase.datatransport.TransportFactory)
        assertTrue(t.g(c) is FirestoreComponents)
        assertTrue(t.h(ctx, securestorage.ContextKeyCipher(ctx)) is k6.f_2)
        // These calls have no assertions; the test only requires that they do not throw.
        t.a(); TaskDispatcher(9).i(1); t.i(null)
    }

    @Test fun keysAndJson() {
        // The key is parsed by WorkDispatcher's case 0 and then handed to `t.b`.
        val k = WorkDispatcher(0).f(key("HmacKey", byteArrayOf(8, 0, 18, 4, 8, 3, 16, 16, 26, 16) + ByteArray(16)))
        assertTrue(t.b(k) is m4.b_2)
        // `fipsOnly` is static, so it is switched off again right after the check.
        h4.a_2.a_3.fipsOnly = true
        val e = assertThrows(GeneralSecurityException::class.java) { t.b(k) }
        h4.a_2.a_3.fipsOnly = false
        assertTrue("FIPS" in e.message!!)
        // The unknown property "x" is skipped.
        assertEquals(K4.N_2(1, 2, "n", "ab"), json("""{"baseAddress":1,"x":[3],"size":2,"name":"n","uuid":"YWI="}"""))
        // "uuid" is optional and comes back null when absent.
        assertEquals(K4.N_2(1, 2, "n", null), json("""{"baseAddress":1,"size":2,"name":"n"}"""))
        // Both missing required properties are named in one message, in this order.
        assertEquals("Missing required properties: baseAddress name", assertThrows(IllegalStateException::class.java) { json("""{"size":2}""") }.message)
        for ((p, v) in listOf(TINK to V.b, LEGACY to V.c, RAW to V.d, CRUNCHY to V.c))
            // Each prefix type maps to a variant, with LEGACY and CRUNCHY sharing one, and the id
            // requirement 5 is kept.
            assertEquals(listOf(v, 5), (t.f(key("ChaCha20Poly1305Key", byteArrayOf(8, 0, 26, 2, 1, 2), p)) as e4.w_2).let { listOf(it.variant, it.idRequirement) })
        // In this case `f` rejects an HmacKey type URL with IllegalArgumentException.
        assertThrows(IllegalArgumentException::class.java) { t.f(key("HmacKey", byteArrayOf())) }
        // Malformed ChaCha20Poly1305 key bytes fail with GeneralSecurityException.
        assertThrows(GeneralSecurityException::class.java) { t.f(key("ChaCha20Poly1305Key", byteArrayOf(8, 1))) }
    }

    @Test fun pluginCalls() {
        // Replies arrive on another thread, so they are collected in a blocking queue and polled
        // with a timeout.
        val q = LinkedBlockingQueue<Any>()
        val app = T6.i_2.f_2()
        val r = K6.a_2 { q.put(it) }
        TaskDispatcher(16).k(arrayListOf(app, "k", T6.i_2.n_2()), r); TaskDispatcher(17).k(arrayListOf(app), r); t.k(arrayListOf(app, T6.i_2.d_2()), r)
        // Each of the three calls (cases 16, 17 and 0) replies once with `[null]`.
        repeat(3) { assertEquals(listOf(null), q.poll(5, TimeUnit.SECONDS)) }
    }

    @Test fun features() {
        com.facebook.q_2.enabled = true; h2.k_2.enabled += listOf(CrashReport, ErrorReport, AnrReport)
        val old = Thread.getDefaultUncaughtExceptionHandler()
        // With `false`, case 5 leaves both flags off and installs no handler.
        TaskDispatcher(5).m(false); assertFalse(H4.F_2.on || C4.p_2.on || l2.b_2.c != null)
        TaskDispatcher(5).m(true); assertTrue(H4.F_2.on && C4.p_2.on && l2.b_2.c != null)
        // Restores the saved default handler and clears the static state set above.
        Thread.setDefaultUncaughtExceptionHandler(old); l2.b_2.c = null; h2.k_2.enabled.clear()
        // With no app settings stored, case 6 leaves the flag off.
        com.facebook.g_2.applicationId = "app"; TaskDispatcher(6).m(true); assertFalse(a2.h_2.b)
        AppSettingsManager.settings["app"] = AppSettings(null).apply { r = JSONArray("[\"x\"]") }
        // Once settings with the array ["x"] exist, the flag turns on and "x" is recorded.
        TaskDispatcher(6).m(true); assertTrue(a2.h_2.b && "x" in a2.h_2.c)
        // Case 0 starts only for `true`, so the two calls give one start.
        X1.c_2.starts = 0; t.m(false); t.m(true); assertEquals(1, X1.c_2.starts)
    }

    @Test fun helpers() = with(TaskDispatcher) {
        val o = JSONObject("{\"k\":\"v\"}")
        // Static helpers compared against fixed outputs; a key missing from the JSON object reads
        // as "".
        assertEquals(listOf(8, 21, "abc", "v", "", "t"), listOf(sumSizes(300, 1, 2, 3), hashScaled("", 1, 21), concat3("a", "b", "c"),
            readDecodedString(o, "k", "m"), readDecodedString(o, "x", "m"), newBuilder("t").toString()))
    }
}
