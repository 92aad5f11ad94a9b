/*
 * Covers MultiModuleDispatcher, a single class whose constructor int selects the branch taken by
 * several unrelated entry points. These are map construction, installer lookup, Tink AesGcmSiv key
 * parsing, event encoding, channel replies, JSON parameter parsing, settings handling on
 * completion and component creation, plus static helpers. The shared dispatcher d uses 0, and
 * tests that need another branch build a new instance. Several tests seed global state such as
 * AppInstance.apps, ParamFilter, AppSettingsManager and h_2.sent before calling, so the outcomes
 * depend on that state.
 */
package app.bridge2

import aead.AesGcmSivKey
import aead.AesGcmSivParameters
import android.os.Parcel
import android.util.JsonReader
import app.channel.PairFactory
import app.channel.ResultBuilder
import appevents.ParamFilter
import channels.ChannelReply
import com.facebook.g_2
import com.facebook.h_2
import com.google.crypto.tink.shaded.protobuf.ByteString
import com.google.firebase.FirebaseCommonRegistrar
import com.google.firebase.datatransport.TransportFactory
import com.google.firebase.installations.FirebaseInstallations
import com.google.firebase.sessions.FirebaseSessions
import features.AppSettings
import features.AppSettingsManager
import firebaseapps.AppInstance
import graph.HttpMethod
import java.io.StringReader
import java.security.GeneralSecurityException
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import messaging.ClientEventExtension
import objectwrapper.ObjectWrapper
import org.json.JSONArray
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import pigeon.Messages
import runtime.UiExecutor
import securestorage.ContextKeyCipher
import serialization.ProtoKeySerialization
import tinkproto.OutputPrefixType

@RunWith(RobolectricTestRunner::class)
class MultiModuleDispatcherTest {
    private val d = MultiModuleDispatcher(0)
    private val ctx = RuntimeEnvironment.getApplication()
    private val url = "type.googleapis.com/google.crypto.tink.AesGcmSivKey"

    /**
     * parseKey requires the AesGcmSiv type URL, maps the prefix to the parameter variant and
     * copies the id 7 into idRequirement.
     */
    private fun key(bytes: ByteArray, prefix: OutputPrefixType = OutputPrefixType.TINK, u: String = url) =
        d.parseKey(ProtoKeySerialization(u, ByteString(bytes), prefix, 7))

    /**
     * Serialized key with the given version and a key field of n bytes. The parseKey test shows
     * that version 0 with length 16 is accepted, while version 1 or length 24 is rejected.
     */
    private fun proto(version: Int, n: Int) = byteArrayOf(8, version.toByte(), 0x1a, n.toByte()) + ByteArray(n)

    private fun parse(json: String) = d.parse(JsonReader(StringReader(json)))

    @Test fun contextJobs() {
        assertTrue(d.construct() is LinkedHashMap<*, *> && (d.construct() as Map<*, *>).isEmpty())
        assertNotSame(d.construct(), d.construct())
        // extract gives an empty string while no installer is set. Once one is set, it gives the
        // same value that FirebaseCommonRegistrar.a gives for the installer name.
        assertEquals("", d.extract(ctx))
        ctx.packageManager.setInstallerPackageName(ctx.packageName, "my store")
        assertEquals(FirebaseCommonRegistrar.a("my store"), d.extract(ctx))
        assertTrue(d.createCipher(ctx) is ContextKeyCipher)
        d.handle(object : inject.Provider {})
        d.onResult(null)
        MultiModuleDispatcher(17).onResult(null)
    }

    @Test fun parseKey() {
        val k = key(proto(0, 16)) as AesGcmSivKey
        assertEquals(AesGcmSivParameters(16, AesGcmSivParameters.Variant.TINK), k.parameters)
        assertEquals(7, k.idRequirement)
        assertThrows(IllegalArgumentException::class.java) { key(proto(0, 16), u = "x") }
        assertEquals("Only version 0 keys are accepted", assertThrows(GeneralSecurityException::class.java) { key(proto(1, 16)) }.message)
        assertTrue(assertThrows(GeneralSecurityException::class.java) { key(proto(0, 24)) }.message!!.startsWith("Invalid key size 24; "))
        assertEquals("Unable to parse OutputPrefixType: 0", assertThrows(GeneralSecurityException::class.java) { key(proto(0, 16), OutputPrefixType.UNKNOWN_PREFIX) }.message)
        // Bytes that do not parse at all give the generic failure message rather than a
        // field-specific one.
        assertEquals("Parsing AesGcmSivKey failed", assertThrows(GeneralSecurityException::class.java) { key(byteArrayOf(0x1a, 5, 1)) }.message)
    }

    @Test fun applyEncodesEvent() {
        // apply serializes a ClientEventExtension, and the output ends with its own bytes 1, 2;
        // any other argument type fails the cast.
        assertEquals(listOf<Byte>(10, 2, 1, 2), (d.apply(ClientEventExtension(byteArrayOf(1, 2))) as ByteArray).toList())
        assertThrows(ClassCastException::class.java) { d.apply("x") }
    }

    @Test fun onMessageRepliesFromPool() {
        val replies = LinkedBlockingQueue<Any>()
        // The reply comes from another thread, so the test waits up to five seconds for it.
        val send = { d.onMessage(arrayListOf(Messages.AppRequest("app")), ChannelReply { replies.add(it) }); replies.poll(5, TimeUnit.SECONDS) }
        // Without the app registered, the reply is an error list whose second item is the
        // exception's simple name; once the app is registered the reply is [null].
        assertEquals("IllegalStateException", (send() as List<*>)[1])
        AppInstance.apps["app"] = AppInstance("app")
        assertEquals(listOf(null), send())
    }

    @Test fun parseRemoteParameter() {
        val p = parse("""{"parameterKey":"k","templateVersion":3,"x":1,"rolloutVariant":{"rolloutId":"r","variantId":"v"},"parameterValue":"p"}""")
        assertEquals(rollouts.RemoteParameter(rollouts.RolloutInfo("r", "v"), "k", "p", 3), p)
        assertEquals("Missing required properties: variantId", assertThrows(IllegalStateException::class.java) { parse("""{"rolloutVariant":{"rolloutId":"r"}}""") }.message)
        // Every missing required property is named, separated by spaces, in the order rolloutId,
        // variantId.
        assertEquals("Missing required properties: rolloutId variantId", assertThrows(IllegalStateException::class.java) { parse("""{"rolloutVariant":{}}""") }.message)
    }

    @Test fun onCompleted() {
        g_2.applicationId = "123"
        AppSettingsManager.settings["123"] = AppSettings(JSONArray(listOf("a", "b")))
        ParamFilter.enabled = false
        ParamFilter.keys = HashSet()
        // Id 7 with false leaves ParamFilter untouched. With true it loads the keys from the
        // settings stored for application id 123 and enables the filter.
        MultiModuleDispatcher(7).onCompleted(false)
        assertTrue(!ParamFilter.enabled && ParamFilter.keys.isEmpty())
        MultiModuleDispatcher(7).onCompleted(true)
        assertEquals(setOf("a", "b"), ParamFilter.keys)
        assertTrue(ParamFilter.enabled)
        h_2.sent.clear()
        // Id 0 with false sends nothing; with true it sends a single GET to the
        // cloudbridge_settings path of application 123.
        d.onCompleted(false)
        assertTrue(h_2.sent.isEmpty())
        d.onCompleted(true)
        assertEquals("123/cloudbridge_settings" to HttpMethod.GET, h_2.sent.single().let { it.graphPath to it.httpMethod })
    }

    @Test fun create() {
        val c = object : ComponentContainer {}
        // Ids 1, 11 and 5 build components that hold the given container; id 3 returns the shared
        // UiExecutor instance.
        assertSame(c, (MultiModuleDispatcher(1).create(c) as FirebaseSessions).container)
        assertSame(UiExecutor.INSTANCE, MultiModuleDispatcher(3).create(c))
        assertSame(c, (MultiModuleDispatcher(11).create(c) as TransportFactory).container)
        assertSame(c, (MultiModuleDispatcher(5).create(c) as FirebaseInstallations).container)
    }

    @Test fun helpers() {
        // The sound type name resolves to 2; null fails with a NoSuchFieldException whose message
        // names null.
        assertEquals(2, MultiModuleDispatcher.parseSoundType("SystemSoundType.tick"))
        assertEquals("No such SoundType: null", assertThrows(NoSuchFieldException::class.java) { MultiModuleDispatcher.parseSoundType(null) }.message)
        assertEquals("anon_id" to "url_schemes", MultiModuleDispatcher.graphParameterKey(1) to MultiModuleDispatcher.graphParameterKey(17))
        // Id 18 has no key and fails with NullPointerException.
        assertThrows(NullPointerException::class.java) { MultiModuleDispatcher.graphParameterKey(18) }
        assertEquals(155, MultiModuleDispatcher.hashStep(2, 3, 31))
        val l = PairFactory.Left(); val r = PairFactory.Right(); val current = ResultBuilder(); val next = ResultBuilder(); val list = ArrayList<Any?>()
        // commitPair appends the pair to current, adds next to list and returns a builder other
        // than current.
        val out = MultiModuleDispatcher.commitPair(l, r, current, list, next)
        assertEquals(listOf(Pair(l, r)), current)
        assertTrue(list.last() === next && out !== current)
        assertEquals("x1-2", MultiModuleDispatcher.joinWithInts("x", "-", 1, 2))
        val sb = StringBuilder("a")
        // appendBoth writes into sb itself, printing null as null, and returns the builder's full
        // contents.
        assertEquals("abnull", MultiModuleDispatcher.appendBoth(sb, "b", null))
        assertEquals("abnull", sb.toString())
        val src = hashMapOf<Any?, Any?>(1 to 2)
        // The copy is a snapshot that later writes to src do not reach, and it rejects writes of
        // its own.
        val copy = MultiModuleDispatcher.immutableCopy(src)
        src[3] = 4
        assertEquals(mapOf(1 to 2), copy)
        assertThrows(UnsupportedOperationException::class.java) { (copy as MutableMap<Any?, Any?>)[5] = 6 }
    }

    @Test fun readObjectWrapper() {
        val stub = object : ObjectWrapper.Stub() {}
        val parcel = Parcel.obtain()
        parcel.writeStrongBinder(stub)
        // Rewinding is needed because reading starts at the current data position. The same local
        // Binder object comes back, so the wrapper read is the stub itself.
        parcel.setDataPosition(0)
        assertSame(stub, MultiModuleDispatcher.readObjectWrapper(parcel))
    }
}
