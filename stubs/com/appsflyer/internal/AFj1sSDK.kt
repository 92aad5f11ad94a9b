// Stand-in for the attribution SDK's internal task runner: runs what it is handed.
package com.appsflyer.internal

class AFj1sSDK {
    companion object {
        @JvmStatic fun g(sdk: AFj1sSDK, runnable: Runnable) = runnable.run()
    }
}
