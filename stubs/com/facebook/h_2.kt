// Stand-in for the social SDK's settings and graph requests; no server is reached.
package com.facebook

import cloudbridge.SettingsCallback
import graph.HttpMethod

object g_2 {
    lateinit var applicationId: String

    @JvmStatic fun b(): String = applicationId
}

class h_2(accessToken: Any?, val graphPath: String, parameters: Any?, val httpMethod: HttpMethod, callback: SettingsCallback, flags: Int) {
    /** Sends the request: the stand-in keeps it in [sent]. */
    fun d() {
        sent.add(this)
    }

    override fun toString() = "{Request: path: $graphPath, method: $httpMethod}"

    companion object {
        @JvmField val sent = ArrayList<h_2>()
    }
}

/** A task of the SDK: a() runs its work. */
class c_2(private val work: Runnable) {
    fun a() = work.run()
}
