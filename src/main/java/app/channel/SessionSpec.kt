package app.channel

/** A capture session's spec: its builder keeps the capture request's tags and capture callbacks. */
class SessionSpec {
    class Builder {
        val captureBuilder = CaptureBuilder()
    }

    class CaptureBuilder {
        val tags = Tags()
        val callbacks = ArrayList<Any>()
        fun addCaptureCallback(callback: Any) = callbacks.add(callback)
    }

    class Tags {
        val tagMap = HashMap<String, Any>()
    }
}
