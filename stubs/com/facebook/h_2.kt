// Stand-in for the social SDK's settings, graph requests and access token; no server is reached, no one signs in.
package com.facebook

import graph.HttpMethod
import java.util.concurrent.Executor
import org.json.JSONObject

object g_2 {
    @JvmField val a = this
    lateinit var applicationId: String

    @JvmStatic fun c() = Executor { it.run() }

    @JvmStatic fun b(): String = applicationId
}

class h_2(accessToken: Any?, val graphPath: String, parameters: Any?, val httpMethod: HttpMethod, callback: Any?, flags: Int) {
    /** Sends the request: the stand-in keeps it in [sent]. */
    fun d() {
        sent.add(this)
    }

    override fun toString() = "{Request: path: $graphPath, method: $httpMethod}"

    companion object {
        @JvmField val sent = ArrayList<h_2>()
        @JvmField val j = Any()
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

    @JvmStatic fun c(): Boolean = enabled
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
