/*
 * Starts the marketing SDK when the activity is created, and the SDK's init callback runs a
 * DeferredRunner built with 3 and this. Each activity instance also makes a method channel named
 * "sfmc".
 */
package com.beep.beepmedclient

import android.app.Activity
import android.os.Bundle
import app.dispatch2.DeferredRunner
import channels.MethodChannel
import com.salesforce.marketingcloud.MarketingCloudSdk

class MainActivity : Activity() {
    val methodChannel = MethodChannel("sfmc")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Dart is told once the marketing SDK is initialised.
        MarketingCloudSdk.init(this) { DeferredRunner(3, this).run() }
    }
}
