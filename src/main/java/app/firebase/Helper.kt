package app.firebase

// Remembers the mode last asked for each request.
class Helper {
    fun apply(mode: CoreApi.Mode?, request: String?) {
        cache[request] = mode
    }

    companion object {
        @JvmField val cache = HashMap<String?, CoreApi.Mode?>()
    }
}
