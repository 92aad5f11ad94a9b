// Stand-in for the video output's observable state and its observer.
package videoout

interface OutputState {
    interface Observer {
        fun onNewData(value: Any?)
        fun onError(t: Throwable)
    }
}

class ObjectRegistry {
    fun interface Listener {
        fun consumer(): util.ValueConsumer<Any?>
    }
}

class RegistryEvent
