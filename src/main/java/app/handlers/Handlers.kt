/*
 * Declares a callback interface that handles one message, which may be null.
 */
package app.handlers

interface Handlers {
    fun interface Callback {
        fun handleMessage(message: Any?)
    }
}
