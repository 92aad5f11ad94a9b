// Stand-in for the Marketing Cloud SDK: hands the init status on to the module listener; init reports it at once; keeps the events handed to it.
package com.salesforce.marketingcloud

import android.content.Context
import com.salesforce.marketingcloud.sfmcsdk.modules.ModuleReadyListener

class InitializationStatus

class MarketingCloudSdk {
    val events = ArrayList<Any>()

    fun interface WhenReadyListener {
        fun ready(sdk: MarketingCloudSdk)
    }

    fun interface InitializationListener {
        fun complete(status: InitializationStatus)
    }

    companion object {
        fun init(context: Context, listener: InitializationListener) = listener.complete(InitializationStatus())
    }
}

object MarketingCloudConfig {
    fun a(listener: ModuleReadyListener, status: InitializationStatus) = listener.ready(status)
}
