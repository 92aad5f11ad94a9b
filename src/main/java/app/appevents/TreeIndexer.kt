package app.appevents

// Uploads the view tree for indexing; the request is kept in [sent] (no server).
class TreeIndexer {
    var previousDigest: String? = null
    val sent = ArrayList<Map<String, Any?>>()

    fun processRequest(request: Map<String, Any?>, digest: String?) {
        sent.add(request)
        previousDigest = digest
    }

    companion object {
        @JvmStatic fun buildIndexingRequest(tree: String, token: String?, appId: String) =
            mapOf("tree" to tree, "access_token" to token, "app_id" to appId)
    }
}
