// Stand-in for the marketing SDK's module-ready callback.
package com.salesforce.marketingcloud.sfmcsdk.modules

interface ModuleInterface

fun interface ModuleReadyHandler {
    fun ready(module: ModuleInterface)

    companion object {
        @JvmStatic fun a(handler: ModuleReadyHandler, module: ModuleInterface) = handler.ready(module)
    }
}
