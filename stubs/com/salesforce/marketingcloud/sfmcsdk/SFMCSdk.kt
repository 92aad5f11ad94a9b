// Stand-in for the Marketing Cloud core SDK (tracks events in memory) and its ready listener.
package com.salesforce.marketingcloud.sfmcsdk

import com.salesforce.marketingcloud.sfmcsdk.components.events.Event

class SFMCSdk {
    /** The events tracked so far. */
    val events = ArrayList<Event>()

    companion object {
        fun b(events: Array<Event>, sdk: SFMCSdk) { sdk.events.addAll(events) }
    }
}

fun interface SFMCSdkReadyListener {
    fun ready(sdk: SFMCSdk)
}
