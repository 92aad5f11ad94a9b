/*
 * Robolectric tests for PigeonHandler, built from an integer kind and a delegate. Kind 1 is used
 * for callbacks forwarded straight to a delegate, while the numbered message kinds decode an
 * argument list in onMessage and answer through ChannelReply into the replies queue. next waits
 * for each answer in order, idle runs work posted to the main looper, and fails checks calls that
 * throw IllegalStateException out of onMessage instead of replying. The shared im lets a later
 * call read what an earlier one stored, as with ids 5 and 6 in instanceApisReply.
 */
package app.bridge

import analyticsconnector.AnalyticsReceiver
import analyticsplugin.AnalyticsPlugin
import android.Manifest.permission.*
import android.app.Activity
import android.location.Location
import android.os.Looper
import android.webkit.GeolocationPermissions
import broadcast.CloseActionApiImpl
import cameracore.Identifiable
import cameraimpl.ImageSource
import camerax.*
import capture.ImagePipeline
import channels.*
import com.appsflyer.internal.AFa1ySDK
import com.google.android.gms.tasks.Task
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.messaging.Q_2
import com.salesforce.marketingcloud.*
import com.salesforce.marketingcloud.sfmcsdk.SFMCSdk
import com.salesforce.marketingcloud.sfmcsdk.modules.ModuleReadyListener
import components.Provider
import concurrent.FutureAdapter
import crashlytics.*
import crashlyticsanalytics.AnalyticsDeferredProxy
import firebaseplugin.FirebasePluginApi
import firestorecore.*
import firestoreutil.WorkQueue
import geolocation.LocationMapper
import java.io.File
import java.util.EnumMap
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit.SECONDS
import java.util.concurrent.atomic.AtomicReference
import json.InvalidTypeException
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import pathprovider.PathProviderApiImpl
import tasks.TaskSource
import webview.GeolocationCallbackHostApiImpl

@RunWith(RobolectricTestRunner::class)
class PigeonHandlerTest {
    private val app = RuntimeEnvironment.getApplication()
    private val im = InstanceManager()
    private val replies = LinkedBlockingQueue<Any>()
    /**
     * The reply to a call that succeeds with no value.
     */
    private val ok = listOf(null)
    /**
     * These fields are read only by reflection in enumMapCreated, for their generic types.
     */
    private val enumMap: EnumMap<Thread.State, String>? = null
    private val wildMap: EnumMap<*, String>? = null

    private fun msg(kind: Int, delegate: Any, vararg args: Any?) =
        PigeonHandler(kind, delegate).onMessage(arrayListOf(*args), ChannelReply { replies.add(it!!) })
    /**
     * Returns null after five seconds without a reply.
     */
    private fun next() = replies.poll(5, SECONDS)
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    /**
     * Used for errors thrown out of onMessage rather than sent as replies.
     */
    private fun fails(message: String, kind: Int, delegate: Any, vararg args: Any?) =
        assertEquals(message, assertThrows(IllegalStateException::class.java) { msg(kind, delegate, *args) }.message)

    @Test fun forwardsToSdks() {
        var got: Any? = null
        val status = InitializationStatus()
        // complete and ready hand their argument to the delegate unchanged.
        PigeonHandler(1, ModuleReadyListener { got = it }).complete(status)
        assertSame(status, got)
        PigeonHandler(1, { v: Any? -> got = v }).ready(SFMCSdk())
        assertTrue(got is SFMCSdk)
        val af = AFa1ySDK()
        PigeonHandler(1, af).onConfigurationChanged(true)
        assertTrue(af.configurationChanged)
        PigeonHandler(1, CameraXLibrary.FlutterApi.Reply { got = "ack" }).onFinish(null)
        assertEquals("ack", got)
        val holder = Q_2.a_2()
        PigeonHandler(1, holder).onComplete(Task())
        assertTrue(holder.b.task.m())
    }

    @Test fun crashlyticsReport() {
        val file = File.createTempFile("report", ".json")
        val sent = TaskSource<SessionReport>().apply { setResult(SessionReport("s1", file)) }.task
        val handler = PigeonHandler(1, ReportSender())
        // A successful send returns true and deletes the report file.
        assertTrue(handler.onCrashlyticsReport(sent))
        assertFalse(file.exists())
        // Repeating the send with the file already gone still returns true.
        assertTrue(handler.onCrashlyticsReport(sent))
        // A failed task returns false and logs that the report couldn't be enqueued.
        assertFalse(handler.onCrashlyticsReport(Task<Any?>().apply { complete(null, Exception("down")) }))
        assertEquals("Crashlytics report could not be enqueued to DataTransport",
            ShadowLog.getLogsForTag("FirebaseCrashlytics").last().msg)
    }

    @Test fun analyticsReceiverRegistered() {
        val proxy = AnalyticsDeferredProxy()
        var registered = 0
        val receiver = AnalyticsReceiver { registered++ }
        // A provider yielding a receiver stores it and registers it once.
        PigeonHandler(1, proxy).onResult(Provider { receiver })
        assertSame(receiver, proxy.receiver)
        // A null provider result clears the receiver without registering again, so the count stays
        // at 1.
        PigeonHandler(1, proxy).onResult(Provider { null })
        assertNull(proxy.receiver)
        assertEquals(1, registered)
    }

    @Test fun firestoreClientBuilt() {
        val components = ComponentProvider()
        val settings = FirebaseFirestore.Settings("host", true)
        // The lookup returns components only for this same settings object, compared by identity.
        val fs = FirebaseFirestore({ if (it === settings) components else null }, "ctx", "db", "key", "auth", "check", settings, "meta")
        val q = WorkQueue()
        val info = DatabaseInfo("db", "key", "host", true)
        // The client must be built from the instance's fields, with the settings' host and flag
        // carried into DatabaseInfo.
        assertEquals(FirestoreClient("ctx", info, "auth", "check", q, "meta", components), PigeonHandler(1, fs).transform(q))
    }

    @Test fun imageProxy() {
        val pipeline = ImagePipeline()
        val source = ImageSource().apply { images.addAll(listOf("a", "b")) }
        val handler = PigeonHandler(1, pipeline)
        // From images a and b, only the latest, b, reaches the pipeline.
        handler.onImageProxy(source)
        assertEquals(listOf("b"), pipeline.images)
        // A second call on the same source fails with no cause, and after closing the source the
        // cause is an IllegalStateException.
        handler.onImageProxy(source)
        assertEquals("Failed to acquire latest image", pipeline.error!!.message)
        assertNull(pipeline.error!!.cause)
        source.closed = true
        handler.onImageProxy(source)
        assertTrue(pipeline.error!!.cause is IllegalStateException)
    }

    @Test fun enumMapCreated() {
        val type = javaClass.getDeclaredField("enumMap").genericType
        @Suppress("UNCHECKED_CAST")
        val map = PigeonHandler(1, type).createMap() as MutableMap<Thread.State, String>
        assertTrue(map is EnumMap && map.isEmpty())
        map[Thread.State.NEW] = "new"
        // A raw EnumMap class and a star-projected key both give InvalidTypeException naming the
        // type.
        for (bad in listOf(EnumMap::class.java, javaClass.getDeclaredField("wildMap").genericType))
            assertEquals("Invalid EnumMap type: $bad",
                assertThrows(InvalidTypeException::class.java) { PigeonHandler(1, bad).createMap() }.message)
    }

    @Test fun locationStreamed() {
        val location = Location("gps").apply { latitude = 1.5; longitude = 2.5 }
        var sent: Any? = null
        PigeonHandler(1, EventSink { sent = it }).onLocationChanged(location)
        assertEquals(LocationMapper.toMap(location), sent)
    }

    @Test fun resolverSchedulesOrStores() {
        val ran = ArrayList<Runnable>()
        val completer = FutureAdapter.Completer()
        // Work goes through the control's executor lambda, is collected in ran, and is run by hand
        // to complete the completer.
        assertEquals("addCaptureRequestOptions", PigeonHandler(0, Camera2Control { ran += it }).apply(completer))
        ran.single().run()
        assertTrue(completer.done)
        val ref = AtomicReference<Any?>()
        assertEquals("acquireInputBuffer", PigeonHandler(3, ref).apply(completer))
        assertSame(completer, ref.get())
    }

    @Test fun captureOptionsAndZoomReplyWhenDoneOrThrowWithoutContext() {
        // This control runs work at once on the calling thread.
        val control = Camera2Control { it.run() }
        val zoom = CameraControl()
        im.addInstance(1, control)
        im.addInstance(2, CaptureRequestOptions(mapOf("key" to 1)))
        im.addInstance(3, zoom)
        // Without a context or activity these calls throw instead of replying.
        fails("Context must be set to add capture request options.", 5, CaptureRequestOptionsHostApiImpl(im, ContextHolder(null)), 1, 2)
        fails("Context must be set to set zoom ratio.", 6, CameraControlHostApiImpl(im, ContextHolder(null)), 3, 1.0)
        fails("Activity must be set to request camera permissions.", 16, SystemServicesHostApiImpl(null, Any(), PermissionsRegistry()), true)
        // With a context, both replies wait for the main looper and then come in call order.
        msg(5, CaptureRequestOptionsHostApiImpl(im, ContextHolder(app)), 1, 2L)
        msg(6, CameraControlHostApiImpl(im, ContextHolder(app)), 3, 2.5)
        assertTrue(replies.isEmpty())
        idle()
        assertEquals(ok, next())
        assertEquals(1, control.applied["key"])
        assertEquals(ok, next())
        // The zoom ratio 2.5 arrives as a float.
        assertEquals(2.5f, zoom.zoomRatio)
    }

    @Test fun instanceApisReply() {
        im.addInstance(4, object : Identifiable { override val identifier = 9L })
        msg(7, IdentifierHostApiImpl(im), 4)
        assertEquals(listOf(9L), next())
        // Ids 5 and 6 aren't added beforehand: kinds 8 and 9 create them, and kind 13 later reads
        // id 6 back as [1].
        msg(8, OptionsHostApiImpl(im), 5, mapOf("key" to 1))
        assertEquals(ok, next())
        msg(9, ListHostApiImpl(im), 6, listOf(1), true)
        assertEquals(ok, next())
        msg(10, LinkHostApiImpl(), 1, 2)
        assertEquals(ok, next())
        msg(13, ValueHostApiImpl(im), 6)
        assertEquals(listOf(listOf(1)), next())
        msg(14, ReleaseHostApiImpl(im), 5)
        assertEquals(ok, next())
        var closed = false
        im.addInstance(10, AutoCloseable { closed = true })
        // Kind 15 closes the AutoCloseable stored at id 10.
        msg(15, ImageHostApiImpl(im), 10)
        assertEquals(ok, next())
        assertTrue(closed)
    }

    @Test fun instanceRemovedAndObserverAdded() {
        im.addInstance(7, "x")
        // Kind 11 removes id 7, while a null id gives a NullPointerException error reply.
        msg(11, InstanceManagerHostApiImpl(im), 7)
        assertEquals(ok, next())
        assertFalse(7L in im.instances)
        msg(11, InstanceManagerHostApiImpl(im), null)
        assertEquals("NullPointerException", (next() as List<*>)[1])
        // Kind 12 stores an Observer at id 8 with its Flutter API set.
        msg(12, ObserverHostApiImpl("messenger", im), 8)
        assertEquals(ok, next())
        assertNotNull((im.instances[8L] as ObserverHostApiImpl.Observer<*>).flutterApi)
    }

    @Test fun cameraPermissions() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val registry = PermissionsRegistry()
        // The request leaves no reply until the registry's listener gets the result.
        msg(16, SystemServicesHostApiImpl(activity, Any(), registry), true)
        val request = shadowOf(activity).lastRequestedPermission
        assertEquals(9796, request.requestCode)
        assertArrayEquals(arrayOf(CAMERA, RECORD_AUDIO), request.requestedPermissions)
        assertTrue(replies.isEmpty())
        // Both grants are 0, PackageManager.PERMISSION_GRANTED, so the pending call replies.
        registry.listeners.single().onRequestPermissionsResult(9796, intArrayOf(0, 0))
        assertEquals(ok, next())
        // With CAMERA already granted, the false variant replies straight away.
        shadowOf(app).grantPermissions(CAMERA)
        msg(16, SystemServicesHostApiImpl(activity, Any(), registry), false)
        assertEquals(ok, next())
    }

    @Test fun pluginWorkRepliesWhenTaskCompletes() {
        val plugin = AnalyticsPlugin()
        // Kinds 18 and 19 reply after the delegate's work, which is checked through the stored
        // consent and arguments.
        msg(18, plugin, mapOf("ad_storage" to true))
        assertEquals(ok, next())
        assertEquals(mapOf("ad_storage" to true), plugin.consent)
        val api = FirebasePluginApi()
        msg(19, api, mapOf("name" to "app"))
        assertEquals(ok, next())
        assertEquals(mapOf("name" to "app"), api.arguments)
    }

    @Test fun cacheDirAndCloseBroadcast() {
        // Kind 22 replies with the cache dir path, and kind 24 sends one broadcast with action
        // "close action".
        msg(22, PathProviderApiImpl(app))
        assertEquals(listOf(app.cacheDir.path), next())
        msg(24, CloseActionApiImpl(app))
        assertEquals(ok, next())
        assertEquals("close action", shadowOf(app).broadcastIntents.single().action)
    }

    @Test fun geolocationCallbackInvoked() {
        var got: List<Any?>? = null
        im.addInstance(11, GeolocationPermissions.Callback { o, a, r -> got = listOf(o, a, r) })
        // The arguments are id, origin, allow and retain, passed to the callback in that order.
        msg(17, GeolocationCallbackHostApiImpl(im), 11, "https://o", true, false)
        assertEquals(ok, next())
        assertEquals(listOf("https://o", true, false), got)
        // A null allow comes back as a NullPointerException error reply.
        msg(17, GeolocationCallbackHostApiImpl(im), 11, "https://o", null, false)
        assertEquals("NullPointerException", (next() as List<*>)[1])
    }
}
