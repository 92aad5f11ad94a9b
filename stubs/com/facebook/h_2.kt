// Stand-in for the social SDK's settings and graph requests; no server is reached: requests are kept, answered from [responses].
package com.facebook

import android.content.Context
import cloudbridge.SettingsCallback
import graph.HttpMethod
import org.json.JSONObject

object g_2 {
    lateinit var applicationId: String
    var context: Context? = null

    fun a(): Context = context!!

    @JvmStatic fun b(): String = applicationId
}

class h_2(accessToken: Any?, val graphPath: String, val parameters: Any?, val httpMethod: HttpMethod, callback: SettingsCallback?, flags: Int = 0) {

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
        val j get() = this
    }
}
