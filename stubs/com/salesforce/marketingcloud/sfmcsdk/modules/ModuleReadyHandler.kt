// Stand-in for the marketing SDK's module-ready callback; stand-in for the Marketing Cloud module ready listener.
package com.salesforce.marketingcloud.sfmcsdk.modules

interface ModuleInterface

fun interface ModuleReadyHandler {
    fun ready(module: ModuleInterface)

    companion object {
        @JvmStatic fun a(handler: ModuleReadyHandler, module: ModuleInterface) = handler.ready(module)
    }
}

fun interface ModuleReadyListener {
    fun ready(module: Any?)
}
