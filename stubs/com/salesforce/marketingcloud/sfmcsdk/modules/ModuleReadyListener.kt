// Stand-in for the Marketing Cloud module ready listener.
package com.salesforce.marketingcloud.sfmcsdk.modules

fun interface ModuleReadyListener {
    fun ready(module: Any?)
}
