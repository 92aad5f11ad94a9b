// Stand-in for Firebase's data transport registrar.
package com.google.firebase.datatransport

import app.bridge2.ComponentContainer

/**
 * Both a() and c() wrap the container.
 */
object TransportRegistrar {
    @JvmStatic fun a(container: ComponentContainer) = c(container)

    @JvmStatic fun c(container: ComponentContainer) = TransportFactory(container)
}

class TransportFactory(val container: ComponentContainer)
