// Stand-in for the app-events SDK's settings-driven managers (state in memory).
package a2

import org.json.JSONArray

/** Rules read from the app settings: names go to [c], objects to [d]. */
object h_2 {
    @JvmField val a = this
    @JvmField var b = false
    @JvmField val c = HashSet<String>()
    @JvmField val d = ArrayList<Any>()

    fun a(rules: JSONArray?) {
        for (i in 0 until (rules?.length() ?: 0)) rules!!.get(i).let { if (it is String) c.add(it) else d.add(it) }
    }
}

object e_2 {
    @JvmField var b = false

    /** Starts the manager's work; counts the starts. */
    object a_5 {
        @JvmField var starts = 0

        fun a() {
            starts++
        }
    }
}
