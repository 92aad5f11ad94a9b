/*
 * Tests for ChannelHandler, which pairs an integer kind (or, for channel errors, an Environment)
 * with a target object and routes calls such as onMethodCall, onResult, sendError and
 * handleMessage to that target according to the kind. The helper call runs onMethodCall once on a
 * fresh handler and returns whatever the reply received. A successful reply is a list, where
 * listOf(null) marks a void success. Failures come back as a list that errorOf reads. The
 * InstanceManager im is shared by all calls within one test, so ids added by one call can be read
 * by a later call.
 */
package app.channel

import android.util.Size
import android.webkit.CookieManager
import android.webkit.HttpAuthHandler
import android.webkit.JsPromptResult
import android.webkit.PermissionRequest
import app.bridge.Entry
import app.camera.*
import app.core.ObjectRegistry
import app.core.Texture
import app.environment.Environment
import app.failures.Failure
import app.files.Files
import app.firebase.CoreApi
import app.firebase.Helper
import app.holder.Holder
import app.images.ImageSource
import app.listeners.Listener
import app.messaging.MessageReply
import app.registry.ListenerRegistry
import app.registry.Registry
import app.results.ResultSource
import app.storage.Storage
import app.tasks.CompletionSource
import app.webview.*
import java.io.File
import java.lang.ref.WeakReference
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit.SECONDS
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class ChannelHandlerTest {
    private val im = InstanceManager()
    private val ctx get() = RuntimeEnvironment.getApplication()

    /**
     * The "none" default lets a test tell a handler that never replied apart from one that replied
     * with null. The varargs are copied into an ArrayList because onMethodCall takes the arguments
     * as one list.
     */
    private fun call(kind: Int, target: Any, vararg args: Any?): Any? {
        var out: Any? = "none"
        ChannelHandler(kind, target).onMethodCall(arrayListOf(*args), MessageReply<Any?> { out = it })
        return out
    }

    /**
     * In these tests, index 1 of an error reply is compared with exception class names such as
     * "NullPointerException" and "FileNotFoundException".
     */
    private fun errorOf(reply: Any?) = (reply as List<*>)[1]

    @Test fun onResultDeliversToHolder() {
        val holder = Holder()
        val result = ResultApi.Result()
        // Kind 3 with a Holder target stores the very same result instance, not a copy.
        ChannelHandler(3, holder).onResult(result)
        assertSame(result, holder.result)
    }

    @Test fun sendError() {
        val got = ArrayList<Any?>()
        val handler = ChannelHandler(1, ErrorCallback { got.add(it) })
        // A (null, null) pair reaches the callback as a plain null, while a code and a description
        // become an ErrorInfo. A non-null code with a null description throws before the callback
        // runs, which is why got still holds only two entries.
        handler.sendError(null, null)
        handler.sendError("c", "d")
        val info = got[1] as PigeonApi.ErrorInfo
        assertEquals(listOf(null, "c", "d"), listOf(got[0], info.code, info.description))
        val e = assertThrows(IllegalStateException::class.java) { handler.sendError("c", null) }
        assertEquals("Nonnull field \"description\" is null.", e.message)
        assertEquals(2, got.size)
    }

    @Test fun onSurfaceClose() {
        val surface = DeferrableSurface()
        val token = Surface.CloseToken()
        // Kind 0 hands the token to the surface and returns a string built from the surface's
        // toString. Kind 1 with a Fetcher returns a description that starts with the fetcher, then
        // completes the token later with the fetcher's value (42), so the test waits up to five
        // seconds for it.
        assertEquals("DeferrableSurface-close($surface)", ChannelHandler(0, surface).onSurfaceClose(token))
        assertSame(token, surface.closeToken)
        val fetcher = Fetcher { 42 }
        val fetched = Surface.CloseToken()
        assertTrue((ChannelHandler(1, fetcher).onSurfaceClose(fetched) as String).startsWith("$fetcher [fetch@"))
        assertEquals(42, fetched.get(5, SECONDS))
    }

    @Test fun handleMessage() {
        // Kind 19 logs under tag "Reporter" as "code: message (details)". A two-element list
        // prints null for the missing details. An Environment selector turns a null message into a
        // channel-error line naming the channel.
        ChannelHandler(19, "x").onFailure(Failure())
        ChannelHandler(19, "x").handleMessage(listOf("code", "message", "details"))
        assertEquals("code: message (details)", ShadowLog.getLogsForTag("Reporter").last().msg)
        ChannelHandler(19, "x").handleMessage(listOf("code", "message"))
        assertEquals("code: message (null)", ShadowLog.getLogsForTag("Reporter").last().msg)
        ChannelHandler(Environment(), "chan").handleMessage(null)
        assertEquals("channel-error: Unable to establish connection on channel: 'chan'. ()",
            ShadowLog.getLogsForTag("Reporter").last().msg)
        // Kinds 27 and 28 run their action whatever the message is, even null: 1 + 10 = 11 shows
        // each ran exactly once.
        var runs = 0
        ChannelHandler(27, HttpAuthErrors.Cancel.Action { runs++ }).handleMessage("ignored")
        ChannelHandler(28, HttpAuthErrors.Proceed.Action { runs += 10 }).handleMessage(null)
        assertEquals(11, runs)
        // With kind 0 and a JsPromptResult, a non-null string confirms the prompt with that text,
        // while null cancels it.
        val prompt = JsPromptResult {}
        ChannelHandler(0, prompt).handleMessage("x")
        assertEquals("x", prompt.stringResult)
        val cancelled = JsPromptResult {}
        ChannelHandler(0, cancelled).handleMessage(null)
        assertFalse(cancelled.result)
        assertTrue(prompt.result)
    }

    @Test fun getResultFromSource() {
        assertEquals("made", ChannelHandler(ResultSource { "made" }, String::class.java).getResult())
    }

    /**
     * Ids 5 and 7 are registered first. Kind 4 reads the state of the entry at an id, so the
     * unknown id 6 yields a NullPointerException reply. Kinds 5 and 7 copy the instance at id 7 to
     * the new ids 1 and 2.
     */
    @Test fun cameraCalls() {
        im.add(5L, Entry(Entry.State("open")))
        assertEquals(listOf("open"), call(4, Cache(im), 5))
        assertEquals("NullPointerException", errorOf(call(4, Cache(im), 6)))
        im.add(7L, "seven")
        assertEquals(listOf(null), call(5, Updater(im), 1, 7))
        assertEquals(listOf(null), call(7, Setter(im), 2, 7))
        assertEquals(listOf("seven", "seven"), listOf(im.get(1L), im.get(2L)))
        assertEquals(listOf("seven"), call(8, Lookup(im), 7))
        assertEquals(listOf("seven"), call(13, Finder(im), 7))
        assertEquals(listOf("seven"), call(10, RecordingApi(im), 7))
        val value = PigeonApi.Value()
        assertEquals(listOf(value), call(9, Transformer(im), 3, value))
        assertSame(value, im.get(3L))
        val texture = Texture(Texture.Descriptor(12))
        // The texture is reachable only through a WeakReference. The reachabilityFence at the end
        // keeps it alive until kind 11 has returned descriptor 12 as a Long.
        im.add(9L, ObjectRegistry(WeakReference(texture)))
        assertEquals(listOf(12L), call(11, Textures(im), 9))
        java.lang.ref.Reference.reachabilityFence(texture)
    }

    @Test fun rotationAndPreviewSize() {
        // Kind 6 returns orientation 0 as a Long when it has a host. Without a host, the message
        // asking for startListeningForDeviceOrientationChange sits at index 0 of the error list.
        assertEquals(listOf(0L), call(6, ZoomApi(ZoomApi.Host(ctx))))
        val error = call(6, ZoomApi(null)) as List<*>
        assertTrue((error[0] as String).contains("startListeningForDeviceOrientationChange must first be called"))
        // Kind 12 builds a Size(3, 2) from the SizeMessage and stores it at id 4. A null message
        // fails with a NullPointerException and nothing is stored at id 8.
        assertEquals(listOf(null), call(12, Previews(im), 4, PigeonApi.SizeMessage(3, 2)))
        assertEquals(Size(3, 2), (im.get(4L) as SizeHolder).size)
        assertEquals("NullPointerException", errorOf(call(12, Previews(im), 8, null)))
        assertNull(im.get(8L))
    }

    @Test fun helperRepliesWhenTaskCompletes() {
        val mode = CoreApi.Mode()
        val latch = CountDownLatch(1)
        var out: Any? = null
        // Helper replies only after its task completes, possibly on another thread, hence the
        // latch. It also caches the mode under the app name "app".
        ChannelHandler(16, Helper()).onMethodCall(arrayListOf("app", mode), MessageReply<Any?> { out = it; latch.countDown() })
        assertTrue(latch.await(5, SECONDS))
        assertEquals(listOf(null), out)
        assertSame(mode, Helper.cache["app"])
    }

    @Test fun registryDispatchesToListener() {
        val registry = Registry()
        var got: Any? = null
        // Kind 17 maps the integer 1 to Kind.MODIFIED before calling the listener. An unknown key
        // throws NullPointerException out of onMethodCall instead of producing an error reply.
        registry.listeners["k"] = Listener { kind, args -> got = kind to args }
        assertEquals(listOf(null), call(17, registry, "k", 1, listOf("a")))
        assertEquals(ListenerRegistry.Kind.MODIFIED to listOf("a"), got)
        assertThrows(NullPointerException::class.java) { call(17, registry, "none", 0, null) }
    }

    @Test fun pickerStorageAndFiles() {
        // Kind 20 returns the lost value, kind 21 the external files path, and kind 22 the text of
        // the file at the given path. A missing file becomes a FileNotFoundException reply.
        assertEquals(listOf("img"), call(20, ImageSource().apply { lost = "img" }))
        assertEquals(listOf(ctx.getExternalFilesDir(null)!!.absolutePath), call(21, Storage(ctx)))
        val file = File(ctx.filesDir, "f.txt").apply { writeText("text") }
        assertEquals(listOf("text"), call(22, Files(), file.path))
        assertEquals("FileNotFoundException", errorOf(call(22, Files(), file.path + ".none")))
    }

    @Test fun webviewCalls() {
        val cookies = CookieApi.Handler()
        // Kind 23 stores the CookieManager singleton under id 5. A null id fails with a
        // NullPointerException.
        assertEquals(listOf(null), call(23, CookieApi(cookies), 5))
        assertSame(CookieManager.getInstance(), cookies[5L])
        assertEquals("NullPointerException", errorOf(call(23, CookieApi(cookies), null)))
        var auth: Any? = null
        val handle = object : HttpAuthHandler() { override fun proceed(u: String, p: String) { auth = u to p } }
        // Kind 24 finds the handler by id 1 and proceeds with the user and password arguments in
        // that order. Kind 25 denies the request at id 2.
        assertEquals(listOf(null), call(24, HttpAuthApi(mapOf(1L to handle)), 1, "u", "p"))
        assertEquals("u" to "p", auth)
        var denied = false
        val request = object : PermissionRequest() {
            override fun getOrigin() = null
            override fun getResources() = null
            override fun grant(r: Array<String>?) {}
            override fun deny() { denied = true }
        }
        assertEquals(listOf(null), call(25, PermissionApi(mapOf(2L to request)), 2))
        assertTrue(denied)
        val state = HttpAuthCallbackApi.CallbackState()
        // Kind 26 sets enabled on the state found by id. An id missing from the map (4 here) gives
        // a NullPointerException reply.
        assertEquals(listOf(null), call(26, HttpAuthCallbackApi(mapOf(3L to state)), 3, true))
        assertEquals(true, state.enabled)
        assertEquals("NullPointerException", errorOf(call(26, HttpAuthCallbackApi(mapOf()), 4, true)))
    }

    @Test fun onCompleteReportsToVoidResult() {
        val got = ArrayList<Any?>()
        val result = object : CoreApi.VoidResult {
            override fun success() { got.add("ok") }
            override fun error(error: Throwable) { got.add(error) }
        }
        val failure = Exception("no")
        // Kind 15 turns a successful task into success() and a failed task into error() carrying
        // the same exception instance.
        ChannelHandler(15, result).onComplete(CompletionSource<Any?>().apply { setResult(1) }.task)
        ChannelHandler(15, result).onComplete(CompletionSource<Any?>().apply { setException(failure) }.task)
        assertEquals(listOf("ok", failure), got)
    }
}
