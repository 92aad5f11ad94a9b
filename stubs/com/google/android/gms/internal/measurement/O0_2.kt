// Stand-in for the measurement SDK's client and its queued calls (analytics service: events and default parameters kept in memory).
package com.google.android.gms.internal.measurement

import android.os.Bundle

/** The analytics instance; [a] is its measurement client. */
class AnalyticsInstance(@JvmField val a: MeasurementClient)

/** Runs each call it is given. */
class MeasurementClient {
    val events = ArrayList<Pair<String, Bundle?>>()
    var defaultParameters: Bundle? = null
    fun a(call: Runnable) = call.run()
}

/** Logs an event. */
class O0_2(val client: MeasurementClient, val origin: String?, val name: String, val params: Bundle?, val auto: Boolean) : Runnable {
    override fun run() { client.events.add(name to params) }
}

/** Sets the default event parameters. */
class H0_2(val client: MeasurementClient, val params: Bundle?) : Runnable {
    override fun run() { client.defaultParameters = params }
}
