// Stand-in for the AppsFlyer attribution SDK internals (AFa1ySDK.d, AFj1mSDK.b run their work; AFd1lSDK reads revenue): hands the configuration flag on; stand-in for the attribution SDK's internal task (outside service): d runs the task's work; stand-in for the attribution SDK's internal task runner: runs what it is handed.
package com.appsflyer.internal

class AFa1ySDK {
    var configurationChanged = false
    var task: Runnable? = null

    companion object {
        @JvmStatic
        fun f(sdk: AFa1ySDK, changed: Boolean) { sdk.configurationChanged = changed }

        fun d(sdk: AFa1ySDK) = sdk.task?.run()
    }
}

class AFd1uSDK {
    fun interface AFa1uSDK {
        fun onConfigurationChanged(isConfigChanged: Boolean)
    }
}

class AFd1ySDK(private val work: Runnable) {
    companion object {
        @JvmStatic
        fun d(task: AFd1ySDK) = task.work.run()
    }
}

class AFj1sSDK {
    companion object {
        @JvmStatic fun g(sdk: AFj1sSDK, runnable: Runnable) = runnable.run()
    }
}

class AFj1mSDK(private val work: Runnable) {
    companion object {
        fun b(task: AFj1mSDK) = task.work.run()
    }
}

class AFd1lSDK(private val revenue: () -> Any?) { fun getRevenue() = revenue() }
