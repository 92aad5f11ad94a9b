/*
 * Tests ChannelHandler, built from an int kind and an owner, through its entry points: perform,
 * afterTask, ready, onBundle, onString, readFile, start, onComplete and onMessage. Message kinds
 * go through call, which sends the arguments as a list and returns the one reply. A success reply
 * is a one-element list and a failure is a three-element list, which failed detects. Globals such
 * as AppContext.context, WeightModel.keyAliases and AppInstance.apps are set here and affect the
 * calls that follow.
 */
package app.bridge3

import android.os.Bundle
import android.webkit.*
import app.camera.InstanceManager
import app.firebase.CoreBridge
import app.futures.FutureBridge.Completion
import app.geometry.Dimensions
import app.loader.MetadataLoader
import app.location.LocationCheck
import app.locationerrors.LocationError
import app.locationsettings.SettingsResponse
import app.maps.*
import app.maps.MapsMessages.RendererType.*
import app.media.*
import app.messaging.MessageReply
import app.model.*
import app.playback.*
import app.player.*
import app.plugin.StringDispatcher
import app.query.*
import app.requests.*
import app.scheduling.*
import app.webview.*
import app.work.DeferredCall
import com.google.android.gms.tasks.Task
import com.salesforce.marketingcloud.MarketingCloudSdk
import com.salesforce.marketingcloud.events.Event
import contexts.AppContext
import firebaseapps.AppInstance
import io.flutter.embedding.engine.renderer.FlutterRenderer
import io.flutter.view.TextureRegistry
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.shadows.ShadowLooper
import runtime.EventStore
import transport.Route
import java.io.File
import java.lang.ref.WeakReference
import java.nio.*
import java.util.concurrent.*
import java.util.concurrent.atomic.AtomicReference

@RunWith(RobolectricTestRunner::class)
class ChannelHandlerTest {
    private val app = RuntimeEnvironment.getApplication()
    private val im = InstanceManager()
    /**
     * If no reply arrives before onMessage returns, the result stays none, so asynchronous replies
     * are not captured by this helper.
     */
    private fun call(kind: Int, owner: Any?, vararg args: Any?): Any? {
        var r: Any? = "none"
        ChannelHandler(kind, owner).onMessage(arrayListOf(*args), MessageReply { r = it })
        return r
    }
    private fun failed(r: Any?) = (r as List<*>).size == 3

    @Test fun restoresWorkAndRunsCallbacks() {
        val (ws, a) = WorkScheduler() to Route()
        val store = EventStore().apply { events[a] = mutableListOf(1); events[Route()] = mutableListOf() }
        // perform schedules each stored event with its route, skips routes that have no events,
        // and returns null.
        assertNull(ChannelHandler(0, WorkRestorer(store, ws)).perform())
        assertEquals(listOf(a to 1), ws)
        val t = Task<Any?>()
        assertSame(t, ChannelHandler(0, DeferredCall { t }).afterTask(t))
        // afterTask returns whatever the deferred call yields, cast to a Task.
        assertThrows(ClassCastException::class.java) { ChannelHandler(0, DeferredCall { 1 }).afterTask(t) }
        val sdk = MarketingCloudSdk(); val ev = Event(); val exit = BundleForwarder.Exit(); val sd = StringDispatcher()
        ChannelHandler(0, ev).ready(sdk)
        ChannelHandler(0, BundleForwarder(exit)).onBundle(Bundle.EMPTY)
        ChannelHandler(0, sd).onString("s")
        // ready, onBundle and onString each pass their argument on to the owner's list.
        assertEquals(listOf(listOf(ev), listOf(Bundle.EMPTY), listOf("s")), listOf(sdk.events, exit, sd))
    }

    /** A weights file: header length, JSON header, then the floats of the given count. */
    private fun weights(header: String, floats: Int, cut: Int = 0): File {
        val h = header.toByteArray()
        // Little-endian layout: a 4-byte header length, the header bytes, then the floats.
        val b = ByteBuffer.allocate(4 + h.size + 4 * floats).order(ByteOrder.LITTLE_ENDIAN).putInt(h.size).put(h)
        // Floats count up from 1, so each value shows its position in the file.
        for (i in 1..floats) b.putFloat(i.toFloat())
        // cut drops bytes from the end to make truncated files.
        return File.createTempFile("wts", null).apply { writeBytes(b.array().copyOf(b.capacity() - cut)) }
    }
    private fun read(file: File, uri: String? = null, ready: Runnable? = null) =
        ModelRules.Entry("r", 1, uri, ready).also { ChannelHandler(0, arrayListOf(it)).readFile(file) }

    @Test fun readsWeightsAndRules() {
        AppContext.context = app
        WeightModel.keyAliases["a"] = "alpha"
        // a is aliased to alpha. The header lists b first, yet a's two values are 1, 2 and b's
        // twelve values (3 by 4) are 3 to 14, so the data is not read in header order.
        val e = read(weights("{\"b\":[3,4],\"a\":[2]}", 14))
        // A loaded rule is saved as name_version_rule in the model directory.
        assertEquals(File(ModelStore.modelDirectory(), "r_1_rule"), e.file)
        val w = (e.source as WeightModel).weights
        assertEquals(listOf(1f, 2f), w["alpha"]!!.data.toList())
        assertEquals(listOf(3, 4, 3f, 14f), listOf(w["b"]!!.shape[0], w["b"]!!.shape[1], w["b"]!!.data[0], w["b"]!!.data[11]))
        val src = File.createTempFile("rule", null).apply { writeText("x") }
        val done = CountDownLatch(1)
        val d = read(weights("{\"q\":[1]}", 1), src.toURI().toString(), done::countDown)
        // ready runs once the rule file is in place, and the wait allows for this to happen off
        // the test thread.
        assertTrue(done.await(5, TimeUnit.SECONDS))
        assertEquals("x", d.file!!.readText())
        d.file!!.delete()
        // An empty file, a file missing its data, one a byte short of its declared shape, and an
        // empty header all leave file null.
        for (f in listOf(File.createTempFile("wts", null), weights("{\"a\":[1]}", 1, 9), weights("{\"a\":[3]}", 3, 1), weights("{}", 0)))
            assertNull(read(f).file)
        (WeightModel.keyAliases as MutableMap<String, String?>)["a"] = null
        assertNull(read(weights("{\"a\":[1]}", 1)).file)
        WeightModel.keyAliases.clear()
    }

    @Test fun startsFutures() {
        val c = Completion<Any?>()
        val cam = ReleasableCamera()
        // start stores the completion on its target and returns a tag that names the future.
        assertEquals("ReadyToReleaseFuture $cam", ChannelHandler(17, cam).start(c))
        val ref = AtomicReference<Any?>()
        assertEquals("mReleasedFuture", ChannelHandler(19, ref).start(c))
        assertSame(c, cam.releaseCompletion)
        assertSame(c, ref.get())
        val props = File.createTempFile("meta", null).apply { writeText("k=v") }
        val ran = ArrayList<Runnable>()
        val loader = MetadataLoader({ ran.add(it); it.run() }, props)
        assertEquals("fetchData", ChannelHandler(0, MetadataLoader.FetchRequest(loader, "k")).start(c))
        // The loader's executor ran once, and the completion holds the value stored for key k in
        // the properties file.
        assertEquals(listOf(1, "v"), listOf(ran.size, c.value))
    }

    @Test fun checksLocationSettings() {
        val got = ArrayList<Any?>()
        val check = LocationCheck(LocationCheck.Result { got.add(it) })
        fun done(r: Any?, e: Exception? = null) = ChannelHandler(0, check).onComplete(Task<Any?>().apply { complete(r, e) })
        // A response with states reports true and one without states reports false; a null result
        // or a failed task reports the locationServicesDisabled error.
        done(SettingsResponse(SettingsResponse.Result(SettingsResponse.States(false, true))))
        done(SettingsResponse(SettingsResponse.Result(null)))
        done(null)
        done(null, Exception())
        val err = listOf(null, "locationServicesDisabled", LocationError.locationServicesDisabled.description())
        assertEquals(listOf(true, false, err, err), got)
    }

    @Test fun answersPlayerMessages() {
        val sizes = Sizes()
        // Kind 6 stores 20 by 30 under id 1; a null width fails and stores nothing.
        assertEquals(listOf(null), call(6, SizeHandler(sizes), 1, 20, 30))
        assertTrue(failed(call(6, SizeHandler(sizes), 2, null, 30)))
        assertEquals(mapOf(1L to Dimensions(20, 30)), sizes)
        im.add(5, "x")
        assertEquals(listOf("x"), call(7, LookupHandler(im), 5))
        val (p1, p2) = PlaybackController(setOf(2), "i") to PlaybackController(setOf(2), null)
        im.add(1, p1); im.add(2, p2)
        // Kind 8 with 3, which is not in the controller's set, replies success but selects
        // nothing. 2 selects the controller's id, a controller without an id still selects
        // nothing, and an unknown instance fails.
        assertEquals(listOf(null), call(8, CommandHandler(im), 1, 3))
        assertNull(p1.state.selection)
        call(8, CommandHandler(im), 1, 2)
        call(8, CommandHandler(im), 2, 2)
        assertEquals(listOf(PlaybackController.Selection("i", false), null), listOf(p1.state.selection, p2.state.selection))
        assertTrue(failed(call(8, CommandHandler(im), 9, 2)))
        assertEquals(listOf(0.15000000596046448), call(10, DefaultsProvider(null), null))
        assertEquals(listOf(3L), call(13, SourceHandler(im), 3, "p"))
        assertEquals(listOf(null), call(14, SeekHandler(im), 3, PigeonApi.SeekOptions(), 70))
        // Id 3 exists because kind 13 just created a player for source p.
        assertEquals(listOf(30L), call(12, PositionHandler(im), 3, 40))
        val th = TextureHandler(im, FlutterRenderer())
        assertEquals(listOf(0L), call(11, th, 3))
        // Kind 11 attaches the handler's surface producer to the player's callback; a texture
        // registry that cannot supply one fails.
        assertSame(th.surfaceProducer, (im.get(3) as VideoPlayer).callback!!.producer)
        assertTrue(failed(call(11, TextureHandler(im, object : TextureRegistry {}), 3)))
        val s = PlaybackSession(setOf(1))
        im.add(4, s)
        assertEquals(listOf(null), call(15, ControlHandler(im), 4, 2))
        call(15, ControlHandler(im), 4, 1)
        // Only argument 1 triggers a refresh; 2 replies success without one.
        assertEquals(1, s.refreshes)
        im.identifiers["x"] = 5L; im.weakInstances[5L] = WeakReference("x"); im.weakReferences[WeakReference("x")] = 5L
        assertEquals(listOf(null), call(9, ChannelHandler(0, ApiRegistrar(im))))
        // Kind 9, given a handler that wraps the registrar, clears all four instance maps of the
        // InstanceManager.
        assertEquals(0, im.strongInstances.size + im.identifiers.size + im.weakInstances.size + im.weakReferences.size)
    }

    @Test fun answersPluginMessages() {
        AppInstance.apps["core"] = AppInstance("core")
        val got = LinkedBlockingQueue<Any?>()
        ChannelHandler(16, CoreBridge()).onMessage(null, MessageReply { got.add(it) })
        // CoreBridge replies from another thread with a list whose first item contains the
        // registered app name.
        assertTrue(((got.poll(5, TimeUnit.SECONDS) as List<*>)[0] as List<*>).contains("core"))
        AppInstance.apps.remove("core")
        for ((type, mode) in listOf(LEGACY to 1, LATEST to 2, null to 0)) {
            val r = RendererInitializer(app)
            var first: Any? = null
            ChannelHandler(18, r).onMessage(arrayListOf(type), MessageReply { first = it })
            // While the first call waits for the main looper, a repeat call fails at once with the
            // multiple-initialization error.
            assertEquals(listOf(null, "Renderer already initialized", "Renderer initialization called multiple times"), call(18, r, type))
            assertNull(first)
            ShadowLooper.idleMainLooper()
            // After idling, the first caller receives the mode for its renderer type (LEGACY 1,
            // LATEST 2, null 0), and the initializer is marked as initialized.
            assertEquals(listOf(listOf(mode), true), listOf(first, r.alreadyInitialized))
        }
        assertEquals(listOf(1), call(22, QueryHandler(), QueryMessages.Request()))
        assertEquals(listOf(1), call(24, RequestHandler(), "n", true, RequestMessages.Options(), RequestMessages.Extras()))
        // A null name fails the request.
        assertTrue(failed(call(24, RequestHandler(), null, true, null, null)))
        assertEquals(listOf(true), call(27, UrlHandler(UrlHandler.Api(UrlHandler.Registrar(UrlHandler.UrlChecker()))), "https://a"))
        val cookies = CookieManager.getInstance().apply { setCookie("https://a", "k=v") }
        assertEquals(listOf(true), call(26, CookieHandler().apply { setCookie(1, cookies) }, 1))
        // Kind 26 clears the cookies for that instance and replies true.
        assertFalse(cookies.hasCookies())
        val state = HttpAuthCallbackApi.CallbackState()
        assertEquals(listOf(null), call(28, HttpAuthCallbackApi(mapOf(4L to state)), 4, true))
        assertTrue(state.enabled!! && failed(call(28, HttpAuthCallbackApi(mapOf()), 4, true)))
        val settings = WebView(app).settings
        im.add(6, settings)
        assertEquals(listOf(null), call(29, WebSettingsHandler(im), 6, true))
        // Kind 29 sets builtInZoomControls, and a null value fails.
        assertTrue(settings.builtInZoomControls && failed(call(29, WebSettingsHandler(im), 6, null)))
    }
}
