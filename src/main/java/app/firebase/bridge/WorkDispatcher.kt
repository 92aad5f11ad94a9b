/*
 * Implements many callback interfaces in one class. Only a, i and m branch on kind, and the other
 * methods behave the same for every instance. apply_2 turns the cursor from TaskDispatcher's
 * transport-context query into a list of y2.j_2 entries, and f parses an HMAC key serialization
 * into parameters and then a key. l turns a finished Task into its result or a firestore f_2
 * exception, and k passes a channel message to the Firebase plugin's cached thread pool. m enables
 * one of several reporting features. Its default branch installs a process-wide uncaught exception
 * handler and sends stored crash-shield reports.
 */
package app.firebase.bridge

import C.g0_2
import C.s0_2

import F2.f_2
import F2.q_2

import P6.B_2

import android.content.Context
import android.database.Cursor
import android.graphics.SurfaceTexture
import android.hardware.camera2.TotalCaptureResult
import android.util.Base64
import android.util.JsonReader
import android.util.Log
import android.view.Surface

import com.google.android.gms.tasks.Task
import com.google.crypto.tink.shaded.protobuf.z_2

import d7.U_2
import d7.Z_2

import g7.e0_2
import g7.f0_2

import h2.A_2

import io.flutter.plugins.firebase.core.FlutterFirebasePlugin

import java.io.File
import java.io.IOException
import java.security.GeneralSecurityException
import java.util.ArrayList
import java.util.Arrays
import java.util.TreeSet

import org.json.JSONException
import org.json.JSONObject

/**
 * Several small callbacks merged into one class; [kind] selects which one a call runs.
 */
class WorkDispatcher(@JvmField val kind: Int) : q_2.a_2, g0_2.c_2, L4.a_2.a_3, L5.k_2, h2.k_2.a_2, B_2.t_2.a_2,
    B_2.N_2.a_2, K6.b_2.c_2, K6.b_2.d_2, d7.k_2.k_3.a_2, t3.e_2, k6.j_2, k4.b_2.a_2, t3.a_2, v.r_2.e_2.a_2 {

    constructor(kind: Int, extra: Any?) : this(kind)

    override fun a() {
        when (kind) {
            // Kinds 8 and 9 do nothing. Every other kind only reads Z_2.c_2.c, which can trigger
            // that class's initialization.
            8, 9 -> {}
            else -> {
                val ignored = Z_2.c_2.c
            }
        }
    }

    /**
     * Column 0 (the id) is never read, and the list keeps cursor order. An empty cursor gives an
     * empty list, and this method does not close the cursor.
     */
    override fun apply_2(o1: Any?): Any? {
        val cursor = o1 as Cursor
        val list = ArrayList<Any?>()
        while (cursor.moveToNext()) {
            val string = cursor.getString(1)
                ?: throw NullPointerException("Null backendName")
            val priority = I2.a_2.b(cursor.getInt(2))
            // Null extras stay null; otherwise they are decoded with Base64.DEFAULT.
            val extras = cursor.getString(3)?.let {
                Base64.decode(it, Base64.DEFAULT)
            }
            list.add(y2.j_2(string, extras, priority))
        }
        return list
    }

    override fun b(o1: Any?) {
        (o1 as g7.e_2).b()
    }

    override fun c(request: s0_2) {
        // Creates an off-screen texture sized to the request's width and height and detaches it
        // from any GL context. A Surface over it is then handed to the request together with
        // J.b_2.a() and an L.c_2 built from both.
        val surfaceTexture = SurfaceTexture(0)
        surfaceTexture.setDefaultBufferSize(request.b.width, request.b.height)
        surfaceTexture.detachFromGLContext()
        val surface = Surface(surfaceTexture)
        request.b(surface, J.b_2.a(), L.c_2(surface, surfaceTexture))
    }

    override fun d(result: TotalCaptureResult): Boolean =
        v.r_2.a(result, true)

    @Throws(IOException::class)
    override fun e(reader: JsonReader): Any? =
        L4.a_2.a(reader)

    @Throws(GeneralSecurityException::class)
    override fun f(serialization: k4.s_2): I3.f_2 {
        val access = d4.r_2.a
        if (serialization.a != "type.googleapis.com/google.crypto.tink.HmacKey") throw IllegalArgumentException(
            "Wrong type URL in call to HmacProtoSerialization.parseKey"
        )
        try {
            val keyProto = p4.v_2.L(serialization.c, com.google.crypto.tink.shaded.protobuf.o_2.a())
            if (keyProto.J() != 0) throw GeneralSecurityException("Only version 0 keys are accepted")
            // The builder fields are first cleared, with d reset to l4.j_2.c_2.e, and then
            // overwritten. a gets the key's byte length, b and c come from the proto's I()
            // message, and d comes from the serialization's output prefix type.
            val parameters = l4.j_2.a_2().apply {
                a = null
                b = null
                c = null
                d = l4.j_2.c_2.e
                a = keyProto.H().size()
                b = keyProto.I().H()
                c = l4.k_2.a(keyProto.I().G())
                d = l4.k_2.b(serialization.e)
            }.a()
            return l4.h_2.a_2().apply {
                b = null
                c = null
                a = parameters
                // The key bytes are wrapped by f_2.c with the access object from d4.r_2.a.
                b = f_2.c(keyProto.H().w(), access)
                c = serialization.f
            }.a()
        } catch (parseError: z_2) {
            throw GeneralSecurityException("Parsing HmacKey failed")
        } catch (parseError: IllegalArgumentException) {
            throw GeneralSecurityException("Parsing HmacKey failed")
        }
    }

    @Throws(Exception::class)
    override fun h(context: Context, cipher: k6.a_2): k6.g_2 =
        k6.k_2(context, cipher)

    override fun i(o1: Any?) {
        when (kind) {
            // Kinds 14 and 15 do nothing. Every other kind only reads U_2.c_2.h.
            14, 15 -> {}
            else -> {
                val ignored = U_2.c_2.h
            }
        }
    }

    /**
     * Each call returns a new empty TreeSet with natural ordering, so the elements added must be
     * mutually Comparable.
     */
    override fun j(): Any = TreeSet<Any>()

    override fun k(o1: Any?, reply: K6.a_2) {
        val list = ArrayList<Any?>()
        val args = o1 as ArrayList<*>
        val source = args[0] as T6.i_2.f_2
        val request = args[1] as T6.i_2.d_2
        val callback = T6.o_2(list, reply)
        // H4.v_2 receives the two arguments in request, source order, the reverse of their
        // positions in the message.
        FlutterFirebasePlugin.cachedThreadPool.execute(H4.v_2(request, source, callback, 3))
    }

    override fun l(task: Task<*>): Any? {
        // When task.m() holds, the task's result is returned cast to Void?.
        if (task.m()) {
            return task.i() as Void?
        }
        // A null h() throws NullPointerException here.
        var error = task.h()!!
        if (error is e0_2) {
            // An e0_2 or f0_2 error is replaced by l5.q_2.g applied to its d field before the type
            // check below.
            error = l5.q_2.g(error.d)
        } else if (error is f0_2) {
            error = l5.q_2.g(error.d)
        }
        if (error is com.google.firebase.firestore.f_2) {
            throw error
        }
        // Any other error is wrapped as f_2 with code UNKNOWN and the original error as cause. For
        // example, an IOException with message "x" becomes f_2("x", UNKNOWN).
        throw com.google.firebase.firestore.f_2(
            error.message,
            com.google.firebase.firestore.f_2.a_2.UNKNOWN,
            error
        )
    }

    override fun m(enabled: Boolean) {
        when (kind) {
            5 -> {
                if (enabled) {
                    // Kinds 5, 6 and 7 each run only when enabled and when m2.a_2.b does not
                    // report their class. Throwables go to m2.a_2.a instead of the caller.
                    if (!m2.a_2.b(P1.q_2::class.java)) {
                        try {
                            val callback = P1.p_2()
                            // The callback is added to h2.o_2.f before h2.o_2.d() runs.
                            h2.o_2.f.add(callback)
                            h2.o_2.d()
                        } catch (e: Throwable) {
                            m2.a_2.a(e, P1.q_2::class.java)
                        }
                    }
                }
            }

            6 -> {
                if (enabled) {
                    if (!m2.a_2.b(a2.e_2::class.java)) {
                        try {
                            a2.e_2.b = true
                            a2.e_2.a_5.a()
                        } catch (e: Throwable) {
                            m2.a_2.a(e, a2.e_2::class.java)
                        }
                    }
                }
            }

            7 -> {
                if (enabled) {
                    if (!m2.a_2.b(Y1.a_2::class.java)) {
                        try {
                            Y1.a_2.a_5.set(true)
                        } catch (e: Throwable) {
                            m2.a_2.a(e, Y1.a_2::class.java)
                        }
                    }
                }
            }

            else -> {
                if (enabled) {
                    // Under the lock on l2.b_2.b, the handler is installed at most once per
                    // process, and it wraps the previous default handler. A second enable only
                    // logs "Already enabled!".
                    synchronized(l2.b_2.b) {
                        if (com.facebook.q_2.c()) {
                            l2.b_2.a_2.a()
                        }
                        if (l2.b_2.c != null) Log.w("l2.b", "Already enabled!") else {
                            val previousHandler = Thread.getDefaultUncaughtExceptionHandler()
                            val handler = l2.b_2(previousHandler)
                            l2.b_2.c = handler
                            Thread.setDefaultUncaughtExceptionHandler(handler)
                        }
                    }
                    // When CrashShield is on, j2.a_2.a and m2.a_2.b are set whether or not any
                    // reports are sent. Stored reports are read only if q_2.c() holds and A_2.z()
                    // is false.
                    if (h2.k_2.b(h2.k_2.b_2.CrashShield)) {
                        j2.a_2.a = true
                        if (com.facebook.q_2.c() && !A_2.z()) {
                            val directory = j2.d_2.b()
                            // A missing directory and a null listFiles result both give an empty
                            // array, so no request is built.
                            val files: Array<File> = if (directory == null) {
                                arrayOf()
                            } else {
                                directory.listFiles(H4.l_2(1)) ?: arrayOf()
                            }
                            val requests = ArrayList<Any?>()
                            for (file in files) {
                                val report = j2.b_2.a_2.c(file)
                                // Only reports for which a() holds are sent. Each one becomes a
                                // request to "<g_2.b()>/instruments" carrying the report text
                                // under crash_shield, and a JSONException skips just that report.
                                if (report.a()) {
                                    val json = JSONObject()
                                    try {
                                        json.put("crash_shield", report.toString())
                                        val path = String.format("%s/instruments", com.facebook.g_2.b())
                                        requests.add(com.facebook.h_2.c_2.h(null, path, json, O1.q_2(1, report)))
                                    } catch (ignored: JSONException) {
                                    }
                                }
                            }
                            // All requests go out as one batch on the executor from g_2.c(), and
                            // nothing is sent when the list is empty.
                            if (requests.isNotEmpty()) {
                                val batch = com.facebook.k_2(requests)
                                h2.B_2.c(batch)
                                com.facebook.j_2(batch).executeOnExecutor(com.facebook.g_2.c())
                            }
                        }
                        m2.a_2.b = true
                    }
                    if (h2.k_2.b(h2.k_2.b_2.ThreadCheck)) {
                        // Only reads o2.a_2.a, which can trigger that class's initialization.
                        val marker = o2.a_2.a
                    }
                }
            }
        }
    }

    companion object {
        @JvmStatic
        fun formatWithInt(number: Int, prefix: String, suffix: String): String = prefix + number + suffix

        @JvmStatic
        fun concatLong(prefix: String, value: Long): String = prefix + value

        @JvmStatic
        fun appendLongAndString(builder: StringBuilder, value: Long, suffix: String): String {
            return builder.append(value).append(suffix).toString()
        }

        @JvmStatic
        fun formatArgs(args: Array<Any?>, count: Int, format: String, message: String): String {
            // Only the first count arguments are used. A larger count pads with nulls through
            // Arrays.copyOf, and a negative count throws NegativeArraySizeException.
            return String.format(format, *Arrays.copyOf(args, count)) ?: throw NullPointerException(message)
        }

        @JvmStatic
        fun describeMode(mode: Int): String = when (mode) {
            1 -> "LEGACY"
            2 -> "LATEST"
            else -> "null"
        }

    }
}
