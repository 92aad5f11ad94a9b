// Stand-in for Firebase's executors registrar.
package com.google.firebase.concurrent

import app.bridge2.LazyValue
import java.util.concurrent.ScheduledExecutorService

object ExecutorsRegistrar {
    @JvmField val a = LazyValue<ScheduledExecutorService>()
}
