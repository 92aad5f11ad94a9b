// Stand-in for the AppsFlyer attribution SDK internals (AFa1ySDK.d runs its task; AFd1lSDK reads revenue): hands the configuration flag on; stand-in for the attribution SDK's internal task (outside service): d and b run the task's work; stand-in for the attribution SDK's internal task runner: runs what it is handed; its context holder.
package com.appsflyer.internal

class AFa1ySDK {
    var configurationChanged = false
    var task: Runnable? = null

    var handled: AFh1mSDK? = null

    companion object {
        @JvmStatic
        fun f(sdk: AFa1ySDK, changed: Boolean) { sdk.configurationChanged = changed }

        fun d(sdk: AFa1ySDK) = sdk.task?.run()

        @JvmStatic fun c(sdk: AFa1ySDK, holder: AFh1mSDK) { sdk.handled = holder }
    }
}

class AFh1mSDK

class AFd1uSDK {
    fun interface AFa1uSDK {
        fun onConfigurationChanged(isConfigChanged: Boolean)
    }
}

class AFd1ySDK(private val work: Runnable) {
    companion object {
        @JvmStatic
        fun d(task: AFd1ySDK) = task.work.run()
        @JvmStatic fun b(task: AFd1ySDK) = d(task)
    }
}

class AFj1sSDK {
    companion object {
        @JvmStatic fun g(sdk: AFj1sSDK, runnable: Runnable) = runnable.run()
        @JvmStatic fun e(sdk: AFj1sSDK, runnable: Runnable) = runnable.run()
        @JvmStatic fun c(sdk: AFj1sSDK, runnable: Runnable) = g(sdk, runnable)
    }
}

class AFj1wSDK {
    var context: android.content.Context? = null

    companion object {
        @JvmStatic fun a(sdk: AFj1wSDK, context: android.content.Context) { sdk.context = context }
    }
}

class AFj1mSDK(private val work: Runnable) {
    companion object {
        @JvmStatic fun a(task: AFj1mSDK) = task.work.run()
        fun b(task: AFj1mSDK) = a(task)
    }
}

class AFd1lSDK(private val revenue: () -> Any?) { fun getRevenue() = revenue() }
