// Stand-in for a permission result listener; the document store's local-store query callback.
package listeners

import events.PermissionResult

fun interface PermissionListener {
    fun onResult(result: PermissionResult)
}

/** The local store's query (kind 5: whether the store holds this bundle at the same or a newer create time). */
class OnTaskListener(private val kind: Int, private val first: Any, private val second: Any) : java.util.function.Supplier<Any> {
    override fun get(): Any = when (kind) {
        5 -> {
            val bundle = second as app.bundle.BundleInfo
            (first as app.local.LocalCache).db.rawQuery("SELECT create_time FROM bundles WHERE bundle_id = ?", arrayOf(bundle.id))
                .use { it.moveToFirst() && it.getLong(0) >= bundle.createTime }
        }
        else -> throw IllegalArgumentException("kind $kind")
    }
}
