/*
 * Pairs the instance store with a messenger, and wraps host exceptions as pigeon error replies.
 */
package app.camera.bridge

import app.camera.InstanceManager
import app.camera.PigeonApi

class ProviderHostApi(val instances: InstanceManager, val messenger: K6.Messenger)

typealias ResultReply = firestoreplugin.LoggingReply

object ErrorWrapper {
    @JvmStatic fun wrap(e: Exception) = PigeonApi.wrapError(e)
}
