// Stand-in for the camera library's logger: hands on to app.dispatch2.Logger.
package common

object CameraLogger {
    fun warn(tag: String, message: String) = app.dispatch2.Logger.warn(tag, message)
    fun debug(tag: String, message: String) = app.dispatch2.Logger.debug(tag, message)
}
