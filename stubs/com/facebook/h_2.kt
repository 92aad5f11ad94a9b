// Stand-in for the social SDK's settings, graph requests and access token; no server is reached, no one signs in: requests are kept, answered from [responses].
package com.facebook

import android.content.Context
import graph.HttpMethod
import java.util.concurrent.Executor
import org.json.JSONObject

object g_2 {
    lateinit var applicationId: String
    var context: Context? = null

    fun a(): Context = context!!

    /** The SDK's executor: runs work directly unless set. */
    var executor: Executor = async.ExecutorKit.DIRECT

    @JvmStatic fun c() = executor

    @JvmStatic fun b(): String = applicationId
}

class h_2(accessToken: Any?, val graphPath: String, val parameters: Any?, val httpMethod: HttpMethod, callback: Any?, flags: Int = 0) {
    /** Sends the request: the stand-in keeps it in [sent]. */
    fun d() {
        sent.add(this)
    }

    fun c() = Response(responses[graphPath]).also { d() }

    override fun toString() = "{Request: path: $graphPath, method: $httpMethod}"

    class Response(val b: JSONObject?)

    companion object {
        @JvmField val sent = ArrayList<h_2>()
        val responses = HashMap<String, JSONObject>()
    }

    object c_2 {
        @JvmStatic fun h(accessToken: Any?, graphPath: String, json: JSONObject, callback: Any?) = h_2(accessToken, graphPath, json, HttpMethod.POST, callback, 0)
    }
}

/** A task of the SDK: a() runs its work. */
class c_2(private val work: Runnable) {
    fun a() = work.run()
}

object q_2 {
    @JvmField var enabled = false
    @JvmField val a = this

    @JvmStatic fun c(): Boolean = enabled

    fun e() = enabled

    /** A feature flag of the SDK's settings, read with [a]. */
    object h {
        var on = false
        fun a() = on
    }
}

/** A batch of graph requests. */
class k_2(requests: ArrayList<Any?>) : ArrayList<Any?>(requests)

/** Sends a batch on the given executor. */
class j_2(private val batch: k_2) {
    fun executeOnExecutor(executor: Executor) = executor.execute { batch.forEach { (it as h_2).d() } }
}

class a_2 {
    /** The signed-in user's access token: none, as no one signs in. */
    object b_2 {
        @JvmField var current: String? = null
        @JvmStatic fun b() = current
    }
}
