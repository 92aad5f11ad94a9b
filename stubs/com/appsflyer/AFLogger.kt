// Stand-in for the attribution SDK's logger (outside service): keeps the log function it is given.
package com.appsflyer

import kotlin.jvm.functions.Function1

object AFLogger {
    var logFunction: Function1<*, *>? = null

    @JvmStatic
    fun c(function: Function1<*, *>) {
        logFunction = function
    }
}
