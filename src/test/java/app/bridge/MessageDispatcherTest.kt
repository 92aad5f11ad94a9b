/*
 * Robolectric tests for MessageDispatcher, where the same target class used under different
 * integer kinds leads to different behaviour. Most cases go through msg, which feeds an argument
 * list to onMessage and returns whatever reply arrived before it returned. Other cases call the
 * dispatcher's handle, attachCompleter, reply and onComplete methods directly. The InstanceManager
 * im is shared within a test, so ids added early (such as 1 and 2 in onMessageReplies) are read,
 * changed or removed by later calls. Success replies are one-element lists, and error replies
 * carry the exception's text and class name.
 */
package app.bridge

import android.os.*
import android.util.Rational
import android.view.Surface.*
import android.webkit.*
import androidx.lifecycle.*
import app.camera.InstanceManager
import app.channel.*
import auth.*
import camera.*
import camerax.ContextHolder
import capture.CaptureFuture
import common.*
import core.*
import credentials.AuthCredentials
import firebaseapps.AppInstance
import futures.FutureCallbacks.Completer
import geo.ErrorCallback
import host.PluginActivity
import messaging.*
import paths.PathsHostApiImpl
import pending.PendingResult
import picker.*
import picker.PickerMessages.*
import positions.PositionErrors.errorWhileAcquiringPosition
import results.ConnectionStatus
import scheduling.GuardedWork
import tasks.TaskSource
import webview.*
import java.util.concurrent.*
import java.util.concurrent.atomic.AtomicReference
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class MessageDispatcherTest {
    private val im = InstanceManager()
    private val ctx get() = RuntimeEnvironment.getApplication()

    /**
     * out stays null when the reply comes later, as with kind 8, which answers only after the main
     * looper runs.
     */
    private fun msg(kind: Int, target: Any?, vararg args: Any?): Any? {
        var out: Any? = null
        MessageDispatcher(kind, target).onMessage(arrayListOf(*args), MessageReply { out = it })
        return out
    }

    /**
     * Returns null rather than throwing when the reply isn't a list.
     */
    private fun first(reply: Any?) = (reply as? List<*>)?.get(0)

    @Test fun handleApplyAndSmallCallbacks() {
        val users = ArrayList<User>()
        val c = AuthCredentials().apply { listener = AuthCredentials.Listener { users.add(it) } }
        val src = AuthSource("u")
        // handle must store the source, bump tokenCounter once, report User("u") to the listener
        // and start the source once.
        MessageDispatcher(0, c).handle { src }
        assertEquals(listOf(src, 1, listOf(User("u")), 1), listOf(c.authSource, c.tokenCounter, users, src.starts))
        val e = SessionEvent(SessionEventType.SESSION_START, "s")
        // The apply result must match the encoder's bytes exactly, and a log line must name the
        // event type.
        assertArrayEquals(SessionEvents.encoder.encode(e).toByteArray(), MessageDispatcher(0, null).apply(e) as ByteArray)
        assertEquals("Session Event Type: SESSION_START", ShadowLog.getLogsForTag("FirebaseSessions").last().msg)
        // Only checks that onProgress with a fresh status doesn't throw.
        MessageDispatcher(0, null).onProgress(ConnectionStatus())
        assertEquals(5, MessageDispatcher(0, GuardedWork { 5 }).execute())
        // This constructor takes a factory and a class instead of a kind, and it reports kind 6.
        MessageDispatcher({ "made" }, String::class.java).run { assertEquals(listOf(6, "made"), listOf(kind, create())) }
        var error: Any? = null
        // A plain Exception reaches the callback as errorWhileAcquiringPosition and is logged
        // under Geolocator.
        MessageDispatcher(0, ErrorCallback { error = it }).onFailure(Exception())
        assertEquals(errorWhileAcquiringPosition, error)
        assertEquals("Error trying to get last the last known GPS location", ShadowLog.getLogsForTag("Geolocator").last().msg)
    }

    @Test fun attachCompleter() {
        val ran = ArrayList<Runnable>()
        // The executor lambda collects scheduled work instead of running it, so nothing is cleared
        // until the test runs ran.single().
        val control = CaptureOptionsControl { ran.add(it) }.apply { applied["k"] = 1 }
        val c = Completer()
        assertEquals("clearCaptureRequestOptions", MessageDispatcher(0, control).attachCompleter(c))
        // Exactly one runnable must have been scheduled, and running it empties applied and
        // completes c.
        ran.single().run()
        assertTrue(control.applied.isEmpty() && c.done)
        val f = CaptureFuture()
        assertEquals("CaptureCompleteFuture", MessageDispatcher(2, f).attachCompleter(c))
        assertSame(c, f.completer)
        val future = PendingResult<Any?>()
        val c5 = Completer()
        // The tag embeds the future's toString, and c5 gets the value only after future.set, which
        // is checked at the end.
        assertEquals("nonCancellationPropagating[$future]", MessageDispatcher(5, future).attachCompleter(c5))
        val ref = AtomicReference<Any?>()
        assertEquals("Data closed", MessageDispatcher(3, ref).attachCompleter(c))
        assertSame(c, ref.get())
        future.set("v")
        assertEquals("v", c5.value)
    }

    @Test fun reply() {
        var n = 0
        // Kind 14 invokes the callback once and ignores the reply value.
        MessageDispatcher(14, CameraApis.FlutterApi.ReplyCallback { n++ }).reply("ignored")
        assertEquals(1, n)
        val prompt = JsPromptResult {}
        // Kind 1 passes the reply text to the prompt held by ChannelHandler.
        MessageDispatcher(1, ChannelHandler(0, prompt)).reply("x")
        assertEquals("x", prompt.stringResult)
    }

    @Test fun onMessageReplies() {
        // Id 1 holds a plain string, which both lookup kinds 7 and 9 read back.
        im.addInstance(1, "cam")
        assertEquals(listOf("cam"), msg(7, LookupHostApiImpl(im), 1))
        assertEquals(listOf("cam"), msg(9, QueryHostApiImpl(im), 1))
        val flags = FlagHostApiImpl()
        // The arguments are value then id, and the Int 1 lands under the key 1L.
        assertEquals(listOf(null), msg(10, flags, true, 1))
        assertEquals(true, flags.flags[1L])
        im.addInstance(2, ActionResult(true))
        assertEquals(listOf(true), msg(11, ResultHostApiImpl(im), 2))
        // A null id gives an error reply whose second element is the exception class name.
        assertEquals("NullPointerException", (msg(11, ResultHostApiImpl(im), null) as List<*>)[1])
        assertEquals(listOf("cam" to 2), msg(15, SelectionHostApiImpl(im), 1, 1))
        // Kind 16 removes id 2, so getInstance then returns null.
        assertEquals(listOf(null), msg(16, ClearHostApiImpl(im), 2))
        assertNull(im.getInstance(2))
        // Kind 17 replies [false] with a null target and no arguments.
        assertEquals(listOf(false), msg(17, null))
        // Kind 24 reports a directory path ending in app_flutter for the test application.
        assertTrue((first(msg(24, PathsHostApiImpl(ctx))) as String).endsWith("app_flutter"))
        im.addInstance(3, object : HttpAuthHandler() { override fun useHttpAuthUsernamePassword() = true })
        assertEquals(listOf(true), msg(27, HttpAuthApi(im), 3))
        val client = ClientFlagsApi.FlaggedClient().also { im.addInstance(4, it) }
        assertEquals(listOf(null), msg(28, ClientFlagsApi(im), 4, true))
        assertEquals(true, client.enabled)
        // Kind 18 with an empty map gives an error reply of unimplemented, an iOS-only message and
        // null.
        assertEquals(listOf("unimplemented", "initiateOnDeviceConversionMeasurement is only available on iOS.", null),
            msg(18, null, mapOf<String, String?>()))
        val turned = OutputUseCase(CameraRotationState(ROTATION_0), Rational(4, 3)).also { im.addInstance(5, it) }
        val flipped = OutputUseCase(CameraRotationState(ROTATION_0), Rational(4, 3)).also { im.addInstance(6, it) }
        // A 90-degree turn swaps 4:3 to 3:4, while 180 degrees leaves it at 4:3.
        assertEquals(listOf(null), msg(12, RotationHostApiImpl(im), 5, ROTATION_90))
        msg(12, RotationHostApiImpl(im), 6, ROTATION_180)
        assertEquals(listOf(Rational(3, 4), Rational(4, 3)), listOf(turned.aspectRatio, flipped.aspectRatio))
        val live = LiveData<Any?>().also { im.addInstance(7, it) }
        val observer = Observer<Any?> {}.also { im.addInstance(8, it) }
        val api = LiveDataHostApiImpl(im, null)
        // Observing without a lifecycle owner fails with IllegalStateException, whose text is the
        // first element of the reply.
        assertEquals("java.lang.IllegalStateException: LifecycleOwner must be set to observe a LiveData instance.", first(msg(13, api, 7, 8)))
        api.lifecycleOwner = "owner"
        // Once an owner is set, the observer is registered against it.
        assertEquals(listOf(null), msg(13, api, 7, 8))
        assertEquals("owner", live.observers[observer])
    }

    @Test fun asyncReplies() {
        im.addInstance(1, "provider")
        var out: Any? = null
        // Kind 8 posts its reply to the main looper, so nothing arrives until the looper idles.
        MessageDispatcher(8, ProviderHostApiImpl(im, ContextHolder(ctx))).onMessage(arrayListOf(1), MessageReply { out = it })
        assertNull(out)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("provider"), out)
        // Registering "md" in AppInstance.apps lets kind 19 find it by name.
        val app = AppInstance("md").also { AppInstance.apps["md"] = it }
        val replies = LinkedBlockingQueue<Any?>()
        MessageDispatcher(19, null).onMessage(arrayListOf("md", true), MessageReply { replies.add(it) })
        // The reply may come from another thread, which is why the test uses a blocking queue with
        // a five-second wait.
        assertEquals(listOf(null), replies.poll(5, TimeUnit.SECONDS))
        assertEquals(true, app.dataCollectionEnabled)
    }

    @Test fun pickVideo() {
        // A real activity is needed because picks start activities and request permissions through
        // it.
        val activity = Robolectric.buildActivity(PluginActivity::class.java).setup().get()
        // camera is passed to PickerDelegate as its third argument.
        fun plugin(camera: Boolean = false) = PickerPlugin(PickerPlugin.State(activity, PickerDelegate(activity, PickerDelegate.PermissionHost(activity), camera)))
        fun pick(p: PickerPlugin, type: SourceType, side: SourceCamera? = null, many: Boolean = false) =
            first(msg(23, p, Source(type, side), null, PickOptions(many, false)))
        pick(plugin(), SourceType.GALLERY)
        shadowOf(activity).nextStartedActivityForResult.run { assertEquals("android.intent.action.GET_CONTENT video/* 2352", "${intent.action} ${intent.type} $requestCode") }
        val p = plugin()
        pick(p, SourceType.CAMERA, SourceCamera.FRONT)
        assertEquals(PickerDelegate.CameraDevice.FRONT, p.state!!.delegate!!.cameraDevice)
        assertEquals("android.media.action.VIDEO_CAPTURE", shadowOf(activity).nextStartedActivity.action)
        // A second camera pick on the same plugin, while the first is still pending, fails with
        // already_active.
        assertEquals("already_active", pick(p, SourceType.CAMERA))
        pick(plugin(true), SourceType.CAMERA)
        // With true as the delegate's third argument, a camera pick requests the CAMERA
        // permission.
        shadowOf(activity).lastRequestedPermission.run { assertEquals("[android.permission.CAMERA] 2355", "${requestedPermissions.toList()} $requestCode") }
        // A plugin without state answers no_activity.
        assertEquals("no_activity", first(msg(23, PickerPlugin(null), null, null, null)))
        val m = plugin()
        // Multi-video picks fail and leave no pending request behind.
        assertEquals("java.lang.RuntimeException: Multi-video selection is not implemented", pick(m, SourceType.GALLERY, many = true))
        assertNull(m.state!!.delegate!!.pending)
    }

    @Test fun onComplete() {
        val got = ArrayList<Any?>()
        // Records each success value, and each error as its code, message and details joined by
        // spaces.
        val result = object : MethodResult {
            override fun success(result: Any?) { got.add(result) }
            override fun error(code: String?, message: String?, details: Any?) { got.add("$code $message $details") }
        }
        // A value, an exception and a never-completed task give success(1), then an error with
        // message firebase_crashlytics and the exception text, then the same error with a fallback
        // detail.
        MessageDispatcher(20, result).onComplete(TaskSource<Any?>().apply { setResult(1) }.task)
        MessageDispatcher(20, result).onComplete(TaskSource<Any?>().apply { setException(Exception("no")) }.task)
        MessageDispatcher(20, result).onComplete(TaskSource<Any?>().task)
        assertEquals(listOf(1, "null firebase_crashlytics no", "null firebase_crashlytics An unknown error occurred"), got)
        // The hour's delay keeps the task from running during the test, so isCancelled can only
        // come from kind 0's onComplete.
        val future = ScheduledThreadPoolExecutor(1).run { schedule({}, 1, TimeUnit.HOURS).also { shutdownNow() } }
        MessageDispatcher(0, future).onComplete(TaskSource<Any?>().task)
        assertTrue(future.isCancelled)
    }
}
