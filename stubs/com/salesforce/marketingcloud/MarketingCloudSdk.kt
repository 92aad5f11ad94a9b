// Stand-in for the Marketing Cloud SDK: hands the init status on to the module listener; keeps the events handed to it.
package com.salesforce.marketingcloud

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
}

object MarketingCloudConfig {
    fun a(listener: ModuleReadyListener, status: InitializationStatus) = listener.ready(status)
}
