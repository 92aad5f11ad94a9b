/*
 * Implements many callback interfaces in one class, and the kind passed to the constructor picks
 * the branch that apply_2, g, i, k and m run. For kind 0, apply_2 queries the transport contexts
 * that have events and hands the cursor to a WorkDispatcher(0), whose apply_2 turns each row into
 * a list entry. Other methods parse a JSON object into an N_2 record, parse a ChaCha20Poly1305 key
 * serialization, build a component registrar, pass Flutter channel messages to the Firebase
 * plugin's cached thread pool, and switch on reporting features when told they are enabled. No
 * instance state other than kind is kept.
 */
package app.firebase.bridge

import B5.C_2

import F2.f_2
import F2.q_2

import H4.F_2

import K4.N_2
import K4.f0_2

import P6.B_2

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.util.Base64
import android.util.JsonReader
import android.view.View

import b5.E_2

import com.google.firebase.datatransport.TransportRegistrar
import com.google.firebase.firestore.FirestoreRegistrar

import d7.U_2

import e4.z_2

import e5.I_2

import io.flutter.plugins.firebase.core.FlutterFirebasePlugin

import java.io.IOException
import java.security.GeneralSecurityException
import java.util.ArrayList

import org.json.JSONObject

import tinkproto.OutputPrefixType

/**
 * Several small callbacks merged into one class; [kind] selects which one a call runs.
 */
class TaskDispatcher(@JvmField val kind: Int) : q_2.a_2, L4.a_2.a_3, h2.k_2.a_2, K6.b_2.d_2, B_2.B_3.a_2,
    B4.e_2, K6.b_2.c_2, l5.k_2, k4.b_2.a_2, e7.b_2.b_3, k6.j_2, k4.p_2.a_2 {

    /**
     * The extra argument is dropped and only kind is kept, so both constructors give the same
     * behaviour.
     */
    constructor(kind: Int, extra: Any?) : this(kind)

    override fun a() {
        when (kind) {
            else -> {}
        }
    }

    override fun apply_2(o: Any?): Any? = when (kind) {
        // The distinct join gives one row per transport context that has at least one event, with
        // id, backend name, priority and extras in columns 0 to 3. These are the column positions
        // that WorkDispatcher.apply_2 reads.
        0 -> q_2.l(
            (o as SQLiteDatabase).rawQuery("SELECT distinct t._id, t.backend_name, t.priority, t.extras FROM transport_contexts AS t, events AS e WHERE e.context_id = t._id", arrayOf<String>()),
            WorkDispatcher(0)
        ) as List<*>
        else -> {
            // Every kind except 0 expects a firestore g_2 here, and any other argument throws
            // ClassCastException.
            val source = o as com.google.firebase.firestore.g_2
            val option = source.e
            // When source.e is set, I_2 is chosen only if it is an E_2. When source.e is null, the
            // choice falls back to the flag source.c. Otherwise the source is wrapped in e5.B_2.
            if (if (option != null) option is E_2 else source.c) I_2(source) else e5.B_2(source)
        }
    }

    @Throws(GeneralSecurityException::class)
    override fun b(key: I3.f_2): Any? {
        // The cast throws ClassCastException for any other key type before a primitive is built.
        key as l4.h_2
        val primitive = m4.b_2()
        // The primitive is already built, but it is returned only if this check passes. Otherwise
        // a GeneralSecurityException is thrown.
        if (!h4.a_2.a_3.ALGORITHM_REQUIRES_BORINGCRYPTO.a()) {
            throw GeneralSecurityException("Can not use HMAC in FIPS-mode, as BoringCrypto module is not available.")
        }
        return primitive
    }

    override fun c(view: View): Boolean =
        view.hasFocus()

    @Throws(IOException::class)
    override fun e(reader: JsonReader): Any? = reader.run {
        beginObject()
        var baseAddress = 0L
        var size = 0L
        var name: String? = null
        var decodeToString: String? = null
        // Bit 1 marks baseAddress as read, bit 2 marks size as read.
        var init: Byte = 0
        while (hasNext()) {
            when (nextName()) {
                "name" -> name = nextString() ?: throw NullPointerException("Null name")
                "size" -> {
                    size = nextLong(); init = (init.toInt() or 2).toByte()
                }

                "uuid" -> {
                    // uuid arrives as Base64 without line wraps, and the decoded bytes become a
                    // string in the charset f0_2.a.
                    val bytes = Base64.decode(nextString(), Base64.NO_WRAP)
                    decodeToString = String(bytes, f0_2.a)
                }

                "baseAddress" -> {
                    baseAddress = nextLong(); init = (init.toInt() or 1).toByte()
                }

                else -> skipValue()
            }
        }
        endObject()
        // Both bits (3) and a name are required. A baseAddress or size of zero still counts as
        // present, because presence is tracked by the bits and not by the value.
        if (init.toInt() == 3 && name != null) {
            return@run N_2(baseAddress, size, name, decodeToString)
        }
        // Each missing field is appended with a leading space, in the order baseAddress, size,
        // name.
        val sb = StringBuilder()
        if ((init.toInt() and 1) == 0) sb.append(" baseAddress")
        if ((init.toInt() and 2) == 0) sb.append(" size")
        if (name == null) sb.append(" name")
        throw IllegalStateException(C_2.n("Missing required properties:", sb))
    }

    @Throws(GeneralSecurityException::class)
    override fun f(serialization: k4.s_2): I3.f_2 {
        val access = d4.r_2.a
        // This check is outside the try, so a wrong type URL throws IllegalArgumentException
        // instead of GeneralSecurityException.
        if (serialization.a != "type.googleapis.com/google.crypto.tink.ChaCha20Poly1305Key") throw IllegalArgumentException("Wrong type URL in call to ChaCha20Poly1305Parameters.parseParameters")
        try {
            val keyProto = p4.r_2.I(serialization.c, com.google.crypto.tink.shaded.protobuf.o_2.a())
            if (keyProto.G() != 0) throw GeneralSecurityException("Only version 0 keys are accepted")
            val prefixType = serialization.e
            // LEGACY and CRUNCHY map to the same variant; UNKNOWN_PREFIX is rejected.
            val variant = when (prefixType) {
                OutputPrefixType.TINK -> z_2.a_2.b
                OutputPrefixType.LEGACY -> z_2.a_2.c
                OutputPrefixType.RAW -> z_2.a_2.d
                OutputPrefixType.CRUNCHY -> z_2.a_2.c
                else -> throw GeneralSecurityException("Unable to parse OutputPrefixType: " + prefixType.a())
            }
            // The key bytes are wrapped by f_2.c with the access object from d4.r_2.a, and
            // serialization.f is passed through unchanged.
            return e4.w_2.M(
                variant,
                f_2.c(keyProto.F().w(), access),
                serialization.f
            )
        } catch (parseError: com.google.crypto.tink.shaded.protobuf.z_2) {
            // The protobuf parse failure is rethrown without its cause.
            throw GeneralSecurityException("Parsing ChaCha20Poly1305Key failed")
        }
    }

    override fun g(container: B4.B_2): Any? = when (kind) {
        // Kind 15 builds the transport registrar's components from the container, and every other
        // kind builds the Firestore ones.
        15 -> TransportRegistrar.a(container)
        else -> FirestoreRegistrar.a(container)
    }

    @Throws(Exception::class)
    override fun h(context: Context, cipher: k6.a_2): k6.g_2 = k6.f_2(context, cipher)

    override fun i(o: Any?) {
        when (kind) {
            // For any kind not listed, the only effect is reading U_2.c_2.h, which can trigger
            // that class's initialization.
            9, 10, 11, 23 -> {}
            else -> {
                val ignored = U_2.c_2.h
            }
        }
    }

    /**
     * Each branch unpacks the positional message arguments and wraps the reply in a callback that
     * shares a fresh list. The work then runs on the plugin's cached thread pool, so this call
     * returns at once. A wrong argument type throws ClassCastException here, on the calling
     * thread.
     */
    override fun k(message: Any?, reply: K6.a_2) {
        when (kind) {
            16 -> {
                val list = ArrayList<Any?>()
                val args = message as ArrayList<*>
                val source = args[0] as T6.i_2.f_2
                val key = args[1] as String
                val config = args[2] as T6.i_2.n_2
                val callback = T6.u_2(list, reply)
                FlutterFirebasePlugin.cachedThreadPool.execute(B6.c_2(source, key, callback, config, 2))
            }

            // Kind 17 reads only the source at index 0, and any further arguments are ignored.
            17 -> {
                val list = ArrayList<Any?>()
                val source = (message as ArrayList<*>)[0] as T6.i_2.f_2
                val callback = T6.z_2(list, reply)
                FlutterFirebasePlugin.cachedThreadPool.execute(E.w_2(8, source, callback))
            }

            else -> {
                val list = ArrayList<Any?>()
                val args = message as ArrayList<*>
                val source = args[0] as T6.i_2.f_2
                val request = args[1] as T6.i_2.d_2
                val callback = T6.n_2(list, reply)
                FlutterFirebasePlugin.cachedThreadPool.execute(R0.e_2(source, request, callback, 2))
            }
        }
    }

    override fun m(enabled: Boolean) {
        when (kind) {
            5 -> {
                // The three handlers are registered only when enabled is true and
                // com.facebook.q_2.c() holds.
                if (enabled && com.facebook.q_2.c()) {
                    h2.k_2.a(WorkDispatcher(18), h2.k_2.b_2.CrashReport)
                    h2.k_2.a(F_2(22), h2.k_2.b_2.ErrorReport)
                    h2.k_2.a(C4.p_2(18), h2.k_2.b_2.AnrReport)
                }
            }

            6 -> if (enabled) {
                if (!m2.a_2.b(a2.h_2::class.java)) {
                    try {
                        // a2.h_2.b is recomputed afterwards from whether c or d is non-empty. If
                        // both stay empty, the flag remains false and a later enable repeats the
                        // setup.
                        if (!a2.h_2.b) {
                            val instance = a2.h_2.a
                            // If m2.a_2.b reports the instance, the settings load is skipped but
                            // the flag below is still recomputed.
                            val crashing = m2.a_2.b(instance)
                            if (!crashing) {
                                try {
                                    val settings = h2.o_2.k(com.facebook.g_2.b(), false)
                                    if (settings != null) {
                                        instance.a(settings.r)
                                    }
                                } catch (error: Throwable) {
                                    // Throwables are passed to m2.a_2.a and do not propagate to
                                    // the caller, here and in the outer catch.
                                    m2.a_2.a(error, instance)
                                }
                            }
                            a2.h_2.b = !a2.h_2.c.isEmpty() || !a2.h_2.d.isEmpty()
                        }
                    } catch (error: Throwable) {
                        m2.a_2.a(error, a2.h_2::class.java)
                    }
                }
            }

            else -> if (enabled) {
                X1.c_2.a()
            }
        }
    }

    companion object {
        @JvmStatic
        fun sumSizes(value: Int, first: Int, second: Int, third: Int): Int =
            com.google.crypto.tink.shaded.protobuf.k_2.h0(value) + first + second + third

        @JvmStatic
        fun hashScaled(text: String, offset: Int, factor: Int): Int = (text.hashCode() + offset) * factor

        @JvmStatic
        fun concat3(first: String, second: String, third: String): String = first + second + third

        @JvmStatic
        fun readDecodedString(obj: JSONObject, key: String, message: String): String {
            // The value read by optString is passed through o_2.b before it is returned.
            val value = obj.optString(key) ?: throw NullPointerException(message)
            return com.salesforce.marketingcloud.internal.o_2.b(value)
        }

        @JvmStatic
        fun newBuilder(text: String): StringBuilder = StringBuilder().append(text)

    }
}
