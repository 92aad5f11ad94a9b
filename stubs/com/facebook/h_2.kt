// Stand-in for the social SDK's settings, graph requests and access token; no server is reached, no one signs in.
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

class a_2 {
    /** The signed-in user's access token: none, as no one signs in. */
    object b_2 {
        @JvmField var current: String? = null
        @JvmStatic fun b() = current
    }
}
