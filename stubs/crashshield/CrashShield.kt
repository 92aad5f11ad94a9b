// Stand-in for the SDK's crash shield: an object that threw is marked and skipped after.
package crashshield

import java.util.Collections

object CrashShield {
    private val crashing = Collections.synchronizedSet(HashSet<Any>())

    @JvmStatic fun isObjectCrashing(o: Any): Boolean = o in crashing

    @JvmStatic fun handleThrowable(e: Throwable, o: Any) {
        crashing.add(o)
    }
}
