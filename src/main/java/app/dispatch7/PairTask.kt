package app.dispatch7

import app.local.LocalCache

/** Runs inside a local-store transaction; only kind 20 (configure field indexes, each "group/field") is built. */
class PairTask(val kind: Int, val cache: LocalCache, val indexes: List<*>) : Runnable {
    override fun run() {
        cache.db.execSQL("DELETE FROM index_configuration")
        for (index in indexes) {
            val (group, field) = index.toString().split('/', limit = 2)
            cache.db.execSQL("INSERT INTO index_configuration VALUES (?, ?)", arrayOf(group, field))
        }
    }
}
