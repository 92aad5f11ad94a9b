// Stand-in for the Marketing Cloud core SDK and its ready listener.
package com.salesforce.marketingcloud.sfmcsdk

class SFMCSdk

fun interface SFMCSdkReadyListener {
    fun ready(sdk: SFMCSdk)
}
