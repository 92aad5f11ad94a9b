// Stand-in for the social SDK's error-report handler, report file filter and a Firestore plugin call.
package H4

import java.io.File
import java.io.FilenameFilter

class F_2(kind: Int) : h2.k_2.a_2 {
    override fun m(enabled: Boolean) {
        on = on || enabled
    }

    companion object {
        @JvmField var on = false
    }
}

/** Picks the JSON report files. */
class l_2(kind: Int) : FilenameFilter {
    override fun accept(dir: File, name: String) = name.endsWith(".json")
}

/** The plugin's call on a request; with no backend it answers a void result. */
class v_2(request: T6.i_2.d_2, app: T6.i_2.f_2, private val callback: T6.o_2, kind: Int) : Runnable {
    override fun run() = callback.success(null)
}
