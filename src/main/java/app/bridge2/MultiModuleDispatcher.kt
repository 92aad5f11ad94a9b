/*
 * Gathers many small, unrelated callbacks into one class, with kind choosing the behaviour for
 * onResult, onCompleted and create. The other interface methods ignore kind. Each method does one
 * job: parse a Tink AES-GCM-SIV key from its proto form, parse a JSON object into a
 * RemoteParameter, encode a messaging event to bytes, or hand a channel request to a thread pool.
 * Others read the installer package name, configure parameter filtering or cloudbridge settings
 * once a feature is known to be enabled, or create components from a container. The companion
 * object holds stateless static helpers for strings, parcels, maps and lookup tables.
 */
package app.bridge2

import aead.AesGcmSivKey
import aead.AesGcmSivParameters
import access.KeyAccess
import android.content.Context
import android.os.Parcel
import android.util.JsonReader
import appevents.ParamFilter
import callbacks.HttpAuthCallbackApi
import channels.ChannelReply
import channels.MessageChannel
import cloudbridge.CloudBridgeSettings
import cloudbridge.SettingsCallback
import com.google.crypto.tink.shaded.protobuf.ExtensionRegistryLite
import com.google.crypto.tink.shaded.protobuf.InvalidProtocolBufferException
import com.google.firebase.FirebaseCommonRegistrar
import com.google.firebase.datatransport.TransportRegistrar
import com.google.firebase.installations.FirebaseInstallationsRegistrar
import com.google.firebase.sessions.FirebaseSessionsRegistrar
import construction.ObjectConstructor
import crashshield.CrashShield
import crypto.Key
import encoding.ProtoEncoder
import errors.Throwables
import features.AppSettingsManager
import features.FeatureManager
import features.JsonUtils
import features.SdkLogger
import formatting.StringFormat
import graph.HttpMethod
import graph.LoggingBehavior
import app.firebase.bridge.SecretBytes
import inject.Deferred
import inject.Provider
import io.flutter.plugins.firebase.core.FlutterFirebasePlugin
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.security.GeneralSecurityException
import java.security.InvalidAlgorithmParameterException
import java.security.KeyStoreException
import java.security.NoSuchAlgorithmException
import java.security.NoSuchProviderException
import java.security.UnrecoverableKeyException
import java.security.cert.CertificateException
import java.util.Collections
import json.JsonTransform
import messaging.ClientEventExtension
import objectwrapper.ObjectWrapper
import org.json.JSONException
import pigeon.Messages
import pigeon.ReplyCallback
import app.channel.PairFactory
import app.channel.ResultBuilder
import rollouts.RemoteParameter
import rollouts.RolloutInfo
import runtime.UiExecutor
import securestorage.CipherFactory
import securestorage.ContextKeyCipher
import securestorage.KeyCipher
import serialization.KeyParser
import serialization.ProtoKeySerialization
import textutil.StringUtil
import tinkproto.AesGcmSivKeyProto
import tinkproto.OutputPrefixType
import transport.Transformer
import versions.VersionComponent

class MultiModuleDispatcher(
    @JvmField val kind: Int,
) : Deferred.DeferredHandler,
    ComponentFactory,
    JsonTransform.ObjectParser,
    ObjectConstructor,
    FeatureManager.Callback,
    MessageChannel.MessageHandler,
    Transformer,
    MessageChannel.ResultListener,
    KeyParser.ParsingFunction,
    CipherFactory,
    VersionComponent.VersionExtractor {
    /**
     * The second argument is discarded, so this builds the same object as the one-argument
     * constructor.
     */
    constructor(kind: Int, ignored: Any?) : this(kind)

    /**
     * A LinkedHashMap keeps insertion order, so entries read back in the order they were put.
     */
    override fun construct(): Any = LinkedHashMap<Any?, Any?>()

    /**
     * When the package manager reports no installer, the result is an empty string instead of a
     * converted name.
     */
    override fun extract(context: Context): String {
        val installerPackageName = context.packageManager.getInstallerPackageName(context.packageName)
        return if (installerPackageName != null) {
            FirebaseCommonRegistrar.a(installerPackageName)
        } else {
            ""
        }
    }

    /**
     * Deliberately does nothing with the provider.
     */
    override fun handle(provider: Provider) {}

    @Throws(
        IOException::class,
        InvalidAlgorithmParameterException::class,
        KeyStoreException::class,
        NoSuchAlgorithmException::class,
        NoSuchProviderException::class,
        UnrecoverableKeyException::class,
        CertificateException::class,
    )
    /**
     * Each call builds a new ContextKeyCipher for the given context; the checked exceptions listed
     * above may come from that construction.
     */
    override fun createCipher(context: Context): KeyCipher = ContextKeyCipher(context)

    /**
     * Checks run in order: the type URL, then the proto parse, the version, the key length and the
     * output prefix. The first failure throws, and no key is built.
     */
    @Throws(GeneralSecurityException::class)
    override fun parseKey(serialization: ProtoKeySerialization): Key {
        val access = KeyAccess.INSTANCE
        if (serialization.typeUrl != "type.googleapis.com/google.crypto.tink.AesGcmSivKey") {
            throw IllegalArgumentException("Wrong type URL in call to AesGcmSivParameters.parseParameters")
        }
        try {
            val proto = AesGcmSivKeyProto.parseFrom(serialization.value, ExtensionRegistryLite.a())
            // Only version 0 is accepted; any other version is rejected even if the rest of the
            // key is well formed.
            if (proto.version != 0) {
                throw GeneralSecurityException("Only version 0 keys are accepted")
            }
            var variant = AesGcmSivParameters.Variant.NO_PREFIX
            val size = proto.keyValue.size()
            // Only 16-byte and 32-byte keys pass. A 24-byte key, for example, throws
            // InvalidAlgorithmParameterException with the size in the message.
            if (size != 16 && size != 32) {
                throw InvalidAlgorithmParameterException(
                    String.format("Invalid key size %d; only 16-byte and 32-byte AES keys are supported", size),
                )
            }
            val prefixType = serialization.outputPrefixType
            // RAW keeps the NO_PREFIX default.
            when (prefixType) {
                OutputPrefixType.TINK -> variant = AesGcmSivParameters.Variant.TINK
                OutputPrefixType.LEGACY -> variant = AesGcmSivParameters.Variant.CRUNCHY
                OutputPrefixType.RAW -> {}
                OutputPrefixType.CRUNCHY -> variant = AesGcmSivParameters.Variant.CRUNCHY
                else -> throw GeneralSecurityException("Unable to parse OutputPrefixType: " + prefixType.number)
            }
            val parameters = AesGcmSivParameters(size, variant)
            val builder = AesGcmSivKey.Builder()
            // The builder's keyBytes and idRequirement are first set to null, then filled with the
            // copied key bytes and the serialization's idRequirement.
            builder.keyBytes = null
            builder.idRequirement = null
            builder.parameters = parameters
            builder.keyBytes = SecretBytes.copyFrom(proto.keyValue.w(), access)
            builder.idRequirement = serialization.idRequirement
            return builder.build()
        } catch (e: InvalidProtocolBufferException) {
            // A malformed proto surfaces as a GeneralSecurityException, so callers handle one
            // exception family.
            throw GeneralSecurityException("Parsing AesGcmSivKey failed")
        }
    }

    override fun apply(value: Any?): Any? {
        val event = value as ClientEventExtension
        val encoder: ProtoEncoder = com.google.firebase.messaging.w_2.a
        val stream = ByteArrayOutputStream()
        try {
            // An IOException is swallowed, so the bytes written before the failure are still
            // returned.
            encoder.encode(stream, event)
        } catch (e: IOException) {
            // Writing into memory; nothing to report.
        }
        return stream.toByteArray()
    }

    override fun onMessage(message: Any?, reply: ChannelReply) {
        val list = ArrayList<Any?>()
        // Only the first element of the incoming list is read, as the request. The handler returns
        // at once, and the work runs later on the plugin's cached thread pool with the reply
        // wrapped in ReplyCallback.
        val request = (message as ArrayList<*>)[0] as Messages.AppRequest?
        val callback = ReplyCallback(list, reply)
        FlutterFirebasePlugin.cachedThreadPool.execute(DispatchRunnable(11, request, callback))
    }

    @Throws(IOException::class)
    override fun parse(reader: JsonReader): Any? {
        // Reads one JSON object into a RemoteParameter builder. Unknown names are skipped, so
        // extra fields do not fail the parse.
        val builder = RemoteParameter.Builder()
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.nextName()) {
                "parameterKey" -> {
                    val parameterKey: String? = reader.nextString()
                    if (parameterKey == null) {
                        throw NullPointerException("Null parameterKey")
                    }
                    builder.parameterKey = parameterKey
                }
                "templateVersion" -> {
                    builder.templateVersion = reader.nextLong()
                    // Reading templateVersion also sets bit 0 of setBits, recording that the field
                    // was present.
                    builder.setBits = (builder.setBits.toInt() or 1).toByte()
                }
                "rolloutVariant" -> {
                    reader.beginObject()
                    var rolloutId: String? = null
                    var variantId: String? = null
                    while (reader.hasNext()) {
                        when (reader.nextName()) {
                            "variantId" -> {
                                variantId = reader.nextString()
                                if (variantId == null) {
                                    throw NullPointerException("Null variantId")
                                }
                            }
                            "rolloutId" -> {
                                rolloutId = reader.nextString()
                                if (rolloutId == null) {
                                    throw NullPointerException("Null rolloutId")
                                }
                            }
                            else -> reader.skipValue()
                        }
                    }
                    reader.endObject()
                    // rolloutVariant needs both ids. If only variantId is present, the thrown
                    // message names rolloutId as missing; if neither is present, it names both.
                    if (rolloutId != null && variantId != null) {
                        builder.rolloutVariant = RolloutInfo(rolloutId, variantId)
                    } else {
                        val missing = StringBuilder()
                        if (rolloutId == null) {
                            missing.append(" rolloutId")
                        }
                        if (variantId == null) {
                            missing.append(" variantId")
                        }
                        throw IllegalStateException(StringUtil.concat("Missing required properties:", missing))
                    }
                }
                "parameterValue" -> {
                    val parameterValue: String? = reader.nextString()
                    if (parameterValue == null) {
                        throw NullPointerException("Null parameterValue")
                    }
                    builder.parameterValue = parameterValue
                }
                else -> reader.skipValue()
            }
        }
        reader.endObject()
        // Fields that never appeared in the object are left as the builder's defaults when build
        // runs.
        return builder.build()
    }

    override fun onResult(result: Any?) {
        when (kind) {
            // Kind 17 takes no action on the result.
            17 -> {}
            else -> {
                val value = HttpAuthCallbackApi.Constants.VALUE
            }
        }
    }

    override fun onCompleted(enabled: Boolean) {
        when (kind) {
            // Kind 7 builds the ParamFilter key set once the feature reports enabled. Every step
            // runs under CrashShield, so a throwable is handed to handleThrowable instead of
            // propagating.
            7 -> {
                if (enabled) {
                    if (!CrashShield.isObjectCrashing(ParamFilter::class.java)) {
                        try {
                            // Setup runs only while ParamFilter is still disabled, so a second
                            // enabled callback after a successful setup changes nothing.
                            if (!ParamFilter.enabled) {
                                val instance: ParamFilter = ParamFilter.INSTANCE
                                if (!CrashShield.isObjectCrashing(instance)) {
                                    try {
                                        val settings = AppSettingsManager.queryAppSettings(com.facebook.g_2.b(), false)
                                        if (settings != null) {
                                            val params = settings.filterParams
                                            val crashing = CrashShield.isObjectCrashing(instance)
                                            var keys: HashSet<String>? = null
                                            if (!crashing) {
                                                try {
                                                    var converted: HashSet<String>?
                                                    try {
                                                        // A null conversion or any exception from it yields
                                                        // an empty set. Bad filter settings therefore give
                                                        // no keys rather than an error.
                                                        converted = JsonUtils.toStringSet(params)
                                                        if (converted == null) {
                                                            converted = HashSet()
                                                        }
                                                    } catch (e: Exception) {
                                                        converted = HashSet()
                                                    }
                                                    keys = converted
                                                } catch (e: Throwable) {
                                                    CrashShield.handleThrowable(e, instance)
                                                }
                                            }
                                            ParamFilter.keys = keys
                                        }
                                    } catch (e: Throwable) {
                                        CrashShield.handleThrowable(e, instance)
                                    }
                                }
                                // The filter turns on only when at least one key was loaded. An
                                // empty set leaves it disabled, so the next enabled callback
                                // retries.
                                ParamFilter.enabled = !ParamFilter.keys.isEmpty()
                            }
                        } catch (e: Throwable) {
                            CrashShield.handleThrowable(e, ParamFilter::class.java)
                        }
                    }
                }
                return
            }
            else -> {
                if (enabled) {
                    // Any other kind sends a GET for the application's cloudbridge_settings path
                    // with a SettingsCallback, and logs the request before sending it.
                    val tag = CloudBridgeSettings.TAG
                    val behavior = LoggingBehavior.APP_EVENTS
                    try {
                        val callback = SettingsCallback()
                        val applicationId: String = com.facebook.g_2.b()
                        val request =
                            com.facebook.h_2(
                                null,
                                applicationId + "/cloudbridge_settings",
                                null,
                                HttpMethod.GET,
                                callback,
                                32,
                            )
                        SdkLogger.Companion.log(
                            behavior,
                            tag as String,
                            " \n\nCreating Graph Request: \n=============\n%s\n\n ",
                            request,
                        )
                        request.d()
                    } catch (e: JSONException) {
                        SdkLogger.Companion.log(
                            behavior,
                            tag as String,
                            " \n\nGraph Request Exception: \n=============\n%s\n\n ",
                            Throwables.stackTraceOf(e),
                        )
                    }
                }
                return
            }
        }
    }

    override fun create(container: ComponentContainer): Any? {
        return when (kind) {
            // Kinds 1, 3 and 11 each return their own component; every other kind falls through to
            // the installations factory.
            1 -> FirebaseSessionsRegistrar.b(container)
            3 -> {
                // Kind 3 ignores the container and returns the shared UiExecutor instance.
                UiExecutor.INSTANCE
            }
            11 -> TransportRegistrar.c(container)
            else -> FirebaseInstallationsRegistrar.a(container)
        }
    }

    companion object {
        // Maps a SystemSoundType name to its index.
        @JvmStatic
        fun parseSoundType(name: String?): Int {
            // Each value from the call is mapped to a label and compared with name. A value
            // outside 1 to 3 throws NullPointerException, and a name matching no label throws
            // NoSuchFieldException.
            for (type in androidx.datastore.preferences.protobuf.s_2.c(3)) {
                val label =
                    when (type) {
                        1 -> "SystemSoundType.click"
                        2 -> "SystemSoundType.tick"
                        3 -> "SystemSoundType.alert"
                        else -> throw NullPointerException()
                    }
                if (label == name) {
                    return type
                }
            }
            throw NoSuchFieldException(StringFormat.concat("No such SoundType: ", name))
        }

        @JvmStatic
        fun graphParameterKey(index: Int): String =
            when (index) {
                1 -> "anon_id"
                2 -> "fb_login_id"
                3 -> "madid"
                4 -> "page_id"
                5 -> "page_scoped_user_id"
                6 -> "ud"
                7 -> "advertiser_tracking_enabled"
                8 -> "application_tracking_enabled"
                9 -> "consider_views"
                10 -> "device_token"
                11 -> "extInfo"
                12 -> "include_dwell_data"
                13 -> "include_video_data"
                14 -> "install_referrer"
                15 -> "installer_package"
                16 -> "receipt_data"
                17 -> "url_schemes"
                else -> throw NullPointerException()
            }

        @JvmStatic
        fun hashStep(value: Int, offset: Int, factor: Int): Int = (value.hashCode() + offset) * factor

        @JvmStatic
        fun commitPair(
            left: PairFactory.Left,
            right: PairFactory.Right,
            current: ResultBuilder,
            list: ArrayList<Any?>,
            next: ResultBuilder,
        ): ResultBuilder {
            // The pair goes into the current builder and next is appended to the list. The caller
            // gets a brand-new empty builder to continue with.
            current.add(PairFactory.create(left, right))
            list.add(next)
            return ResultBuilder()
        }

        @JvmStatic
        fun readObjectWrapper(parcel: Parcel): ObjectWrapper? {
            val wrapper = ObjectWrapper.Stub.asInterface(parcel.readStrongBinder())
            // The parcel is recycled right after the binder is read, so the caller must not touch
            // the parcel again.
            parcel.recycle()
            return wrapper
        }

        @JvmStatic
        fun joinWithInts(first: String, second: String?, a: Int, b: Int): String =
            StringBuilder(first).append(a).append(second).append(b).toString()

        @JvmStatic
        fun appendBoth(builder: StringBuilder, first: String?, second: String?): String {
            // Appends to the caller's builder, so the builder keeps the added text after the call
            // returns.
            builder.append(first)
            builder.append(second)
            return builder.toString()
        }

        @JvmStatic
        fun immutableCopy(map: HashMap<Any?, Any?>): Map<Any?, Any?> = Collections.unmodifiableMap(HashMap(map))
    }
}
