package app.bundle

class BundleInfo(val id: String, val createTime: Long, val version: Int)
