// Stand-in for an app-events SDK flag.
package Y1

import java.util.concurrent.atomic.AtomicBoolean

object a_2 {
    @JvmField val a_5 = AtomicBoolean()
}
