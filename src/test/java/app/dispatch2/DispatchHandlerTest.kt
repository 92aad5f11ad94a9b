/*
 * Covers DispatchHandler, whose kind number and target select what each entry point does.
 * Channel-style calls go through `k`: arguments arrive as a list, and each reply lands in the
 * blocking queue `replies`. A success reply is a one-element list, and an error reply's second
 * element is the exception's class name. Some replies are posted to the main looper, so those
 * checks idle the looper before polling. Other tests call single entry points directly and check
 * the returned value, the completer stored on the target, or a task continuation.
 */
package app.dispatch2

import android.app.Activity
import android.content.*
import android.hardware.camera2.CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL
import android.os.Bundle
import android.os.Looper
import android.provider.MediaStore
import app.camera.InstanceManager
import com.google.android.gms.tasks.Task
import com.google.firebase.firestore.*
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.messaging.M_2
import com.salesforce.marketingcloud.sfmcsdk.SFMCSdk
import com.salesforce.marketingcloud.sfmcsdk.components.events.Event
import concurrent.FutureAdapter
import firebaseapps.AppInstance
import firestoreplugin.FirestorePlugin
import java.io.IOException
import java.util.concurrent.CountDownLatch
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit.SECONDS
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DispatchHandlerTest {
    private val app = RuntimeEnvironment.getApplication()
    private val im = InstanceManager()
    private val replies = LinkedBlockingQueue<Any>()
    /**
     * A success reply with no value is the list [null].
     */
    private val ok = listOf(null)
    private val fs = FirebaseFirestore({ null }, null, null, null, null, null, FirebaseFirestore.Settings("h", true), null)

    /**
     * Every reply passed to the callback is non-null; a null would fail the `!!`.
     */
    private fun k(kind: Int, target: Any, vararg args: Any?) =
        DispatchHandler(kind, target).k(arrayListOf(*args), K6.a_2 { replies.add(it!!) })
    /**
     * Waits up to five seconds and returns null if no reply arrives.
     */
    private fun next() = replies.poll(5, SECONDS)
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    private fun done(v: Any?) = Task<Any?>().apply { complete(v, null) }

    /**
     * Constructing Boom throws, which gives the no-argument-constructor check a failing
     * constructor.
     */
    class Boom { init { error("boom") } }
    abstract class Abstract

    @Test fun futuresAndCompleters() {
        val cameraX = C.y_2(app)
        assertSame(cameraX.j, DispatchHandler(0, cameraX).apply(null))
        assertEquals(7, DispatchHandler(0, F2.d_2(7)).d())
        val c = FutureAdapter.Completer()
        val request = E.z_2()
        assertEquals("RequestCompleteFuture", DispatchHandler(1, request).f(c)); assertSame(c, request.f)
        val surface = F.O_2()
        // Kind 3 stores the completer on the surface and returns a termination tag that includes
        // the surface's toString.
        assertEquals("DeferrableSurface-termination($surface)", DispatchHandler(3, surface).f(c)); assertSame(c, surface.d)
        val future = P.p_2.a_2()
        assertEquals("SettableFuture hashCode: ${future.hashCode()}", DispatchHandler(0, future).f(c)); assertSame(c, future.p)
        val consumer = androidx.camera.core.e_2(); val reader = F.d0_2()
        // Forwarding the reader bumps the consumer's counter to 1 and keeps a reference to the
        // reader.
        DispatchHandler(0, consumer).e(reader); assertEquals(1, consumer.c); assertSame(reader, consumer.reader)
    }

    @Test fun subscriberWithAutoInit() {
        val messaging = FirebaseMessaging(); val subscriber = M_2()
        // The subscriber starts syncing only when the enabled flag is on.
        messaging.f.enabled = false; DispatchHandler(0, messaging).b(subscriber); assertFalse(subscriber.syncing)
        messaging.f.enabled = true; DispatchHandler(0, messaging).b(subscriber); assertTrue(subscriber.syncing)
    }

    @Test fun clusterTap() {
        val sent = ArrayList<String>(); val renderer = U5.a_2(); val item = l3.o_2(); val lone = l3.o_2()
        renderer.m.b[item] = S5.a_2(listOf(Z6.w_2("m1"))); renderer.m.b[lone] = S5.a_2(listOf())
        val handler = DispatchHandler(0, renderer)
        // Before p is set, a tap returns false.
        assertFalse(handler.c(item))
        renderer.p = Z6.e_2(Z6.A_2({ channel, _, _ -> sent.add(channel) }, ".7"))
        handler.c(lone); assertFalse(handler.c(item))
        // Across the two taps after p is set, exactly one message is sent, on the channel name
        // with suffix ".7".
        assertEquals(listOf("dev.flutter.pigeon.google_maps_flutter_android.MapsCallbackApi.onClusterTap.7"), sent)
    }

    @Test fun constructsWithNoArgs() {
        assertTrue(DispatchHandler(0, ArrayList::class.java.getConstructor()).j() is ArrayList<*>)
        fun fails(c: Class<*>) = assertThrows(RuntimeException::class.java) { DispatchHandler(0, c.getDeclaredConstructor()).j() }
        val e = fails(Boom::class.java)
        // Constructor failures come back wrapped in a RuntimeException whose message starts with
        // "Failed to invoke constructor" and whose cause carries the original error.
        assertTrue(e.message!!.startsWith("Failed to invoke constructor")); assertEquals("boom", e.cause!!.message)
        assertTrue(fails(Abstract::class.java).cause is InstantiationException)
    }

    @Test fun cameraHostApis() {
        im.add(1, B.h_2(B.h_2.Info(B.h_2.Characteristics(mapOf(INFO_SUPPORTED_HARDWARE_LEVEL to 3)))))
        // The hardware level 3 from the stored characteristics is replied as the Long 3.
        k(8, P6.f_2(P6.Ids(im)), 1L); assertEquals(listOf(3L), next())
        // Id 2 is not registered, so the reply is an error list naming NullPointerException.
        k(8, P6.f_2(P6.Ids(im)), 2L); assertEquals("NullPointerException", (next() as List<*>)[1])
        im.add(2, camerax.CameraControl()); k(9, P6.m_2(im, P6.Holder(app)), 2L, 4L)
        // No reply is queued until the main looper runs, and the reply then carries 4.
        assertTrue(replies.isEmpty()); idle(); assertEquals(listOf(4), next())
        im.add(3, "v"); k(10, P6.o_2(im), 3L); assertEquals(listOf("v"), next())
        k(14, P6.Z_2(im), 3L); assertEquals(listOf("v"), next())
        // Kind 12 stores the remaining arguments, 6 and 7, under id 5.
        k(12, P6.L_2(im), 5L, 6L, 7L); assertEquals(ok, next()); assertEquals(listOf(6L, 7L), im.get(5))
        k(13, P6.U_2(im), 5L); assertEquals(ok, next()); assertNull(im.get(5))
        k(16, P6.f0_2(im), 8L, 1L, 2L, 3L); assertEquals(ok, next()); assertEquals(listOf(1L, 2L, 3L), im.get(8))
        var closed = false
        // Kind 17 closes the AutoCloseable stored under id 9 and replies with success.
        im.add(9, AutoCloseable { closed = true }); k(17, P6.h0_2(im), 9L); assertEquals(ok, next()); assertTrue(closed)
    }

    @Test fun receiverUnregistered() {
        val holder = P6.Holder(app)
        holder.d = object : BroadcastReceiver() { override fun onReceive(c: Context?, i: Intent?) {} }
        app.registerReceiver(holder.d, IntentFilter("x"), Context.RECEIVER_NOT_EXPORTED)
        // Unregistering twice replies with success both times, even though the second call finds
        // no receiver.
        k(11, P6.x_2(holder)); k(11, P6.x_2(holder))
        assertEquals(ok, next()); assertEquals(ok, next()); assertNull(holder.d)
        assertTrue(shadowOf(app).registeredReceivers.isEmpty())
    }

    @Test fun processCameraProvider() {
        val api = P6.d0_2(null)
        val e = assertThrows(IllegalStateException::class.java) { k(15, api) }
        // Without a context the call throws before any reply is sent.
        assertEquals("Context must be set to get ProcessCameraProvider instance.", e.message); assertTrue(replies.isEmpty())
        // Both calls with a context share one initialisation, and its result is replied only after
        // the main looper runs.
        api.c = app; k(15, api); val init = S.f_2.e.b; k(15, api)
        assertNotNull(init); assertSame(init, S.f_2.e.b); idle(); assertEquals(listOf(S.f_2.e), next())
    }

    @Test fun firebaseWork() {
        AppInstance.apps["a"] = AppInstance("a")
        k(18, Q6.u_2(), "a"); assertEquals(listOf("a"), next())
        // Kind 19 removes app "a" from the registry and replies with success.
        k(19, Any(), "a"); assertEquals(ok, next()); assertFalse("a" in AppInstance.apps)
    }

    @Test fun snapshotsInSync() {
        FirestorePlugin.instances["a"] = fs; val plugin = T6.g_2()
        k(21, plugin, T6.i_2.f_2("a")); val id = (next() as List<*>)[0]
        // The id in the reply names the channel, and that channel's handler holds the Firestore
        // instance.
        assertSame(fs, (plugin.channels["plugins.flutter.io/firebase_firestore/snapshotsInSync/$id"] as U6.g_2).e)
    }

    @Test fun pickMedia() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        fun pick(multiple: Boolean, photo: Boolean, state: a7.m_2.State = a7.m_2.State(activity, a7.Delegate(activity))): Intent? {
            k(23, a7.m_2(state), a7.p_2.h_2(null), a7.p_2.e_2(multiple, photo))
            // Every launched picker must use request code 2347.
            return shadowOf(activity).nextStartedActivityForResult?.also { assertEquals(2347, it.requestCode) }?.intent
        }
        assertNull(pick(true, false, a7.m_2.State(null, a7.Delegate(activity))))
        // With no activity, nothing is launched and the reply is an error with the code
        // "no_activity" and null details.
        assertEquals(listOf("no_activity", "image_picker plugin requires a foreground activity.", null), next())
        val content = pick(true, false)!!
        assertEquals("android.intent.action.GET_CONTENT" to "*/*", content.action to content.type)
        assertArrayEquals(arrayOf("video/*", "image/*"), content.getStringArrayExtra(Intent.EXTRA_MIME_TYPES))
        assertTrue(content.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false))
        // Picking several photos sets the maximum to the platform's pick limit, while a single
        // pick leaves the extra out.
        assertEquals(MediaStore.getPickImagesMaxLimit(), pick(true, true)!!.getIntExtra(MediaStore.EXTRA_PICK_IMAGES_MAX, 0))
        assertFalse(pick(false, true)!!.hasExtra(MediaStore.EXTRA_PICK_IMAGES_MAX))
    }

    @Test fun cacheDirReplied() {
        k(0, b7.b_2(app)); assertEquals(listOf(app.cacheDir.path), next())
    }

    @Test fun continuations() {
        val latch = CountDownLatch(1)
        // Kind 4 counts the latch down to 0 and returns null.
        assertNull(DispatchHandler(4, latch).l(done(null))); assertEquals(0, latch.count)
        val doc = h5.g_2(true)
        val snapshot = DispatchHandler(24, c_2("k", fs)).l(done(doc)) as d_2
        assertEquals(listOf(fs, "k", doc, true, true), with(snapshot) { listOf(firestore, key, document, fromCache, pendingWrites) })
        val view = e5.W_2()
        val query = DispatchHandler(25, h_2("q", fs)).l(done(view)) as j_2
        assertEquals(listOf("q", fs, view, fs), listOf(query.query.a, query.query.b, query.snapshot, query.firestore))
    }

    @Test fun registerResponse() {
        fun bundle(key: String, value: String) = Bundle().apply { putString(key, value) }
        assertEquals("tok", DispatchHandler(0, 0).l(done(bundle("registration_id", "tok"))))
        fun fails(b: Bundle?) = assertThrows(IOException::class.java) { DispatchHandler(0, 0).l(done(b)) }.message
        // A null or empty bundle maps to SERVICE_NOT_AVAILABLE, the error "RST" maps to
        // INSTANCE_ID_RESET, and any other error text is used as the message.
        assertEquals(listOf("SERVICE_NOT_AVAILABLE", "SERVICE_NOT_AVAILABLE", "INSTANCE_ID_RESET", "X"),
            listOf(fails(null), fails(Bundle()), fails(bundle("error", "RST")), fails(bundle("error", "X"))))
    }

    @Test fun readyForwards() {
        val events = arrayOf(Event()); val sdk = SFMCSdk()
        // The stored events array is delivered to the SDK once it is ready.
        DispatchHandler(0, events).ready(sdk); assertEquals(events.toList(), sdk.events)
    }
}
