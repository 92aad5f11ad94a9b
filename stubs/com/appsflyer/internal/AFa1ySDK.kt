// Stand-in for the AppsFlyer attribution SDK internals: hands the configuration flag on.
package com.appsflyer.internal

class AFa1ySDK {
    var configurationChanged = false

    companion object {
        @JvmStatic
        fun f(sdk: AFa1ySDK, changed: Boolean) { sdk.configurationChanged = changed }
    }
}

class AFd1uSDK {
    fun interface AFa1uSDK {
        fun onConfigurationChanged(isConfigChanged: Boolean)
    }
}
