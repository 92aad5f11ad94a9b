/*
 * Holds a handler and runs it synchronously each time the request is processed.
 */
package app.dispatch2

class SurfaceRequest(private val handler: Runnable) {
    fun process() = handler.run()
}
