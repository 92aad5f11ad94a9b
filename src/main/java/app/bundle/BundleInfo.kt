package app.bundle

/** A bundle's metadata (bundles.BundleMetadata): id, create time in seconds, schema version and totals. */
class BundleInfo(val id: String, val createTime: Long, val version: Int, val totalDocuments: Int = 0, val totalBytes: Long = 0)
