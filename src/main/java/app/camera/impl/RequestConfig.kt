/*
 * An empty request config, and an observer told of each new value.
 */
package app.camera.impl

class RequestConfig

object Observable {
    fun interface Observer {
        fun onNewData(value: Any?)
    }
}
