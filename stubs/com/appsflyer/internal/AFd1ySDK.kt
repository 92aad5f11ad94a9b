// Stand-in for the attribution SDK's internal task (outside service): d runs the task's work.
package com.appsflyer.internal

class AFd1ySDK(private val work: Runnable) {
    companion object {
        @JvmStatic
        fun d(task: AFd1ySDK) = task.work.run()
    }
}
