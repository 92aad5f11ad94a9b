/*
 * Gathers the camera host API's marker interfaces, message types and callbacks, and builds the
 * error reply of a failed host call.
 */
package app.camera

object PigeonApi {
    interface Orientation
    interface SetterBinding
    interface ValueBinding
    interface RecordingBinding
    interface TextureBinding
    interface HandleBinding

    /**
     * The error code and description both start unset.
     */
    class ErrorInfo {
        @JvmField var code: String? = null
        @JvmField var description: String? = null
    }

    class Value
    /**
     * Both dimensions may be null.
     */
    class SizeMessage(@JvmField val width: Long?, @JvmField val height: Long?)

    // The error reply of a host call: [message, class name, cause].
    @JvmStatic fun wrapError(error: Throwable): ArrayList<Any?> =
        arrayListOf(error.toString(), error.javaClass.simpleName, "Cause: ${error.cause}")
}

fun interface ErrorCallback {
    fun reply(error: Any?)
}

interface ResultApi {
    fun interface ResultCallback {
        fun onResult(result: Result)
    }

    class Result
}
