/*
 * Each read of instances builds a fresh InstanceManager filled from callbacks, and CallbackState's
 * enabled stays null until it is set.
 */
package app.webview

import app.camera.InstanceManager

class HttpAuthCallbackApi(@JvmField val callbacks: Map<Long, CallbackState>) {
    /** The callbacks as an instance table. */
    val instances get() = InstanceManager().apply { instances.putAll(callbacks) }

    open class SoundConstantsHolder {
        @JvmField var enabled: Boolean? = null
    }

    class CallbackState : SoundConstantsHolder()
}
