/*
 * Exercises CompletionAdapter entry points, each built from a kind, a target and an extra object.
 * The login case pushes result bundles through a LoginHandler whose progress View exposes progress
 * through its visibility. The remaining cases each check one conversion: a cursor row mapped to a
 * query record, surfaces collected for a capture session, a completer handed to setup work, a
 * component factory, task continuation, and result callbacks.
 */
package app.dispatch2

import android.os.Bundle
import android.view.View
import com.google.android.gms.tasks.Task
import login.*
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import sessions.SurfaceSource

@RunWith(RobolectricTestRunner::class)
class CompletionAdapterTest {
    /**
     * Every result bundle key is this prefix plus a name such as USER_ID.
     */
    private val p = "com.facebook.platform.extra."
    private val ctx = RuntimeEnvironment.getApplication()
    private val bar = View(ctx)
    private val h = LoginHandler(LoginFlow(LoginFlow.ProgressHost(LoginFlow.Screen(bar))))
    private fun c(t: Any, e: Any, k: Int = 0) = CompletionAdapter(k, t, e)
    /**
     * Builds a request asking for the given permissions and completes it with a bundle that always
     * grants only "a"; `fill` adds more extras.
     */
    private fun login(vararg asked: String, fill: Bundle.() -> Unit = {}) = LoginFlow.Request(asked.toMutableSet()).also {
        c(h, it).onCompleted(Bundle().apply { putStringArrayList(p + "PERMISSIONS", arrayListOf("a")); fill() })
    }
    /**
     * Pairs the user id found in the handler's result with the progress bar visibility.
     */
    private fun user() = h.result?.getString(p + "USER_ID") to bar.visibility

    @Test fun logsIn() {
        login("a") { putString(p + "USER_ID", "u") }; assertEquals("u" to View.GONE, user())
        // A canned reply for "me" supplies the id when the bundle carries only an access token.
        com.facebook.h_2.responses["me"] = org.json.JSONObject("{id:v}")
        login("a") { putString(p + "ACCESS_TOKEN", "t") }; assertEquals("v" to View.VISIBLE, user())
        assertThrows(IllegalStateException::class.java) { login("a") }
        // The stored result is cleared before the remaining logins.
        h.result = null
        // Asking for "a" and "b" while only "a" is granted leaves {"b"} on the request and logs
        // "b" as new_permissions.
        assertEquals(setOf("b") to "b", login("a", "b").permissions to h.loggingExtras["new_permissions"])
        login("openid")
        val s = fbutil.ServiceClient().apply { listener = fbutil.ServiceClient.Listener {} }; h.client = s
        // A null bundle ends the flow: the client's listener, the client and the result are all
        // cleared.
        c(h, LoginFlow.Request(null)).onCompleted(null)
        // The flow has advanced three times over the calls in this test.
        assertEquals(listOf(3, null, null, null), listOf(h.flow().advances, s.listener, h.client, h.result))
    }

    @Test fun mapsNamedQueryRow() {
        val cur = android.database.MatrixCursor(arrayOf("s", "n", "q"))
        cur.addRow(arrayOf(5L, 7, byteArrayOf(10, 1, 112, 18, 1, 99, 24, 1))); cur.addRow(arrayOf(0, 0, byteArrayOf(10, 5))); cur.moveToFirst()
        val query = bundles.StoredQuery("p/c", txcore.QuerySpec.LimitKind.LIMIT_TO_LAST)
        // The version is built as Stamp(7, 5) from the n and s columns (7 and 5L); the blob in
        // column q is parsed into the stored query.
        assertEquals(bundles.QueryRecord("n", query, model.Version(time.Stamp(7, 5))), c(0, "n").map(cur))
        // A null cursor maps to null, while the second row, with zero columns and a short blob,
        // throws NullPointerException.
        assertNull(c(0, "n").map(null)); cur.moveToNext(); assertThrows(NullPointerException::class.java) { c(0, "n").map(cur) }
    }

    @Test fun handsOnEachCall() {
        val s = camera2.SyncSession(); val src = SurfaceSource()
        assertEquals(listOf(1), c(s, 0).apply(listOf(1)).value)
        assertEquals("[$s] getSurface...done", org.robolectric.shadows.ShadowLog.getLogsForTag("SyncCaptureSessionBase")[0].msg)
        // The null surface at index 1 of the result list makes the error carry the closed surface
        // that sits at index 1 of the source list.
        assertSame(src, (c(s, arrayListOf(0, src)).apply(listOf(1, null)).error as SurfaceSource.ClosedException).surface)
        assertEquals("Unable to open capture session without surfaces", c(s, 0).apply(listOf<Any>()).error?.message)
        val q = ArrayList<Runnable>(); val f = futures.FutureAdapter.Completer<Any?>()
        // The completer is not completed here: it is queued inside an InitAttempt, and the method
        // returns a tag string.
        assertEquals("CameraX initInternal", c(CameraSetup(q::add), ctx).attachCompleter(f)); assertSame(f, (q[0] as InitAttempt).completer)
        val box = object : components.Container { override fun <T> get(type: Class<T>) = type.cast(ctx) }
        // The container casts the application context to whatever type is requested, and the
        // extractor's package name becomes the entry's version.
        assertEquals(versions.VersionEntry("l", ctx.packageName), c("l", versions.VersionSources.Extractor { it.packageName }).create(box))
        val m = com.google.firebase.messaging.D_2().apply { b["k"] = 1 }; val t = Task<Any?>().apply { complete(5, null) }
        // proceed hands back the same task and removes key "k" from the map.
        assertTrue(c(m, "k").proceed(t) === t && m.b.isEmpty())
        var got: Any? = null
        // Kind 1 passes on the task's value 5, while kind 0 reports Unit for the same task.
        c(0, { r: Result<Any?> -> got = r }, 1).onComplete(t); assertEquals(Result.success(5), got)
        c(0, { r: Result<Unit> -> got = r }).onComplete(t); assertEquals(Result.success(Unit), got)
    }
}
