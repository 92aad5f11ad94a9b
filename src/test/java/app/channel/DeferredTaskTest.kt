/*
 * Tests DeferredTask, whose run() performs an action chosen by its last integer argument on the
 * three objects before it. Kind 0 swaps lifecycle observers and kind 1 builds an initialize
 * response from plugin constants. Kind 3 loads a length-framed bundle stream into a client backed
 * by an in-memory SQLite database. Any other kind forwards a call and its result to a handler. The
 * db and client fields are shared by every load within one test, so bundles saved by an earlier
 * load are still there for a later one.
 */
package app.channel

import android.database.DatabaseUtils.queryNumEntries
import android.database.sqlite.SQLiteDatabase
import androidx.fragment.app.*
import appplugin.CorePlugin
import bundles.BundleReader
import client.*
import com.google.android.gms.tasks.Task
import com.google.firebase.firestore.f_2
import firebaseapps.AppInstance
import io.flutter.plugin.common.MethodCall
import io.flutter.plugins.firebase.core.FlutterFirebasePlugin
import loading.*
import loading.LoadProgress.State.*
import messaging.MethodResult
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import persistence.SqlitePersistence
import plugins.ChannelHandler
import remote.OnlineStateTracker
import tasks.*
import java.io.IOException

@RunWith(RobolectricTestRunner::class)
class DeferredTaskTest {
    private val db = SQLiteDatabase.create(null)
    private val client = DocumentClient(RemoteStore(Datastore(Connection(ChannelSource(Task<Any?>()))), OnlineStateTracker {}), SqlitePersistence(db), null, null)
    /**
     * Each element is prefixed with its character count, the framing that BundleReader parses. For
     * example, {"x":{}} has 8 characters and becomes 8{"x":{}}.
     */
    private fun el(json: String) = "${json.length}$json"
    /**
     * The declared totals of 1 document and 99 bytes become the totals in every LoadProgress.
     */
    private val meta = el("""{"metadata":{"id":"b","createTime":{"seconds":5},"totalDocuments":1,"totalBytes":99}}""")
    private val doc = el("""{"document":{"name":"d"}}""")

    /** Progress, changes emitted (with bundles saved by then), error. */
    private fun load(vararg parts: String): List<Any?> {
        val reader = BundleReader(parts.joinToString("").byteInputStream().buffered())
        val task = LoadTask()
        val seen = ArrayList<Any?>()
        task.progressListeners.add { seen += it }
        // Each batch of changes is recorded together with the number of rows in the bundles table
        // at that moment, which shows whether the bundle was saved before the changes were
        // emitted.
        client.syncEngine.listener = util.ValueConsumer { seen += it to queryNumEntries(db, "bundles") }
        DeferredTask(client, reader, task, 3).run()
        // After run the reader must be closed, so a further read throws.
        assertThrows(IOException::class.java) { reader.input.read() }
        // The task's exception is appended last, and it is null when the load succeeds.
        return seen + task.exception
    }

    @Test fun kind0() {
        val (b, old, new) = Triple(LifecycleBridge(), LifecycleBridge.Listener {}, LifecycleBridge.Listener {})
        // The first run registers old with no previous observer. The second replaces old with new,
        // so only new remains.
        DeferredTask(b, null, old, 0).run()
        DeferredTask(b, old, new, 0).run()
        assertEquals(listOf(new), b.liveData.observers.keys.toList())
    }

    @Test fun kind1() {
        CorePlugin.registry["p"] = object : FlutterFirebasePlugin {
            override fun getPluginConstantsForFirebaseApp(app: AppInstance) = TaskSource<Map<String, Any>>().apply { setResult(mapOf("k" to 1)) }.task
        }
        val app = AppInstance("da").also { AppInstance.apps[it.name] = it }
        // Constants are keyed by plugin name. An app missing from AppInstance.apps fails the task
        // with IllegalStateException.
        val r = TaskCompletion().also { DeferredTask(CorePlugin, app, it, 1).run() }.result as firebase.Messages.InitializeResponse
        assertEquals(listOf("da", mapOf("p" to mapOf("k" to 1))), listOf(r.name, r.pluginConstants))
        val gone = TaskCompletion().also { DeferredTask(CorePlugin, AppInstance("gone"), it, 1).run() }
        assertTrue(gone.exception is IllegalStateException)
    }

    @Test fun kind2() {
        var got: Any? = null
        DeferredTask(L_2.c_2(B_2.Callback { n, _ -> got = n }), L_2.c_2(null), d_2.g_2(false, mapOf("v" to 1)), 2).run()
        assertEquals(listOf("v"), got)
    }

    @Test fun kind3() {
        val done = LoadProgress(1, 1, 99, 99, null, SUCCESS)
        // The unknown {"x":{}} element (9 framed bytes) is skipped. The document ("25" plus 25
        // characters, 27 bytes) brings the loaded bytes to 9 + 27 = 36. The changes are emitted
        // while the bundles table still holds 0 rows. The final SUCCESS reports the declared 99
        // bytes.
        assertEquals(listOf(LoadProgress(0, 1, 0, 99, null, RUNNING), LoadProgress(1, 1, 36, 99, null, RUNNING), mapOf("d" to "{}") to 0L, done, null),
            load(meta, el("""{"x":{}}"""), doc))
        // Loading the same bundle id again against the same database yields only the final SUCCESS
        // progress and no changes.
        assertEquals(listOf(done, null), load(meta, doc))
        // A stream that begins with a document instead of metadata fails with "Bundle failed to
        // load" and INVALID_ARGUMENT.
        val e = load(doc).last() as f_2
        assertEquals(listOf("Bundle failed to load", f_2.a_2.INVALID_ARGUMENT), listOf(e.message, e.code))
    }

    @Test fun otherKind() {
        val got = ArrayList<Any>()
        val result = object : MethodResult { override fun success(result: Any?) {}; override fun error(code: String?, message: String?, details: Any?) {} }
        val call = MethodCall("m", mapOf())
        // Kind 9 falls through to passing the call and then the result to the handler's callback.
        DeferredTask(call, result, ChannelHandler(Runnable::run) { c, r -> got += c; got += r }, 9).run()
        assertEquals(listOf(call, result), got)
    }
}
