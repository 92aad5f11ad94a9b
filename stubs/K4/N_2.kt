// Stand-in for the crash-report model's binary image and its charset.
package K4

import java.nio.charset.Charset

data class N_2(val baseAddress: Long, val size: Long, val name: String, val uuid: String?)

object f0_2 {
    @JvmField val a: Charset = Charsets.UTF_8
}
