/*
 * Passes crash checks and throwable handling for an object on to CrashShield.
 */
package app.crashguard

import crashshield.CrashShield

object CrashGuard {
    @JvmStatic fun isCrashing(o: Any) = CrashShield.isObjectCrashing(o)
    @JvmStatic fun handleThrowable(e: Throwable, o: Any) = CrashShield.handleThrowable(e, o)
}
