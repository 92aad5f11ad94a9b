// Stand-in for an SDK's crash guard: hands on to crashshield.CrashShield, keyed by class.
package shield

object CrashGuard {
    fun isBlocked(type: Class<*>) = crashshield.CrashShield.isObjectCrashing(type)

    fun report(th: Throwable, type: Class<*>) = crashshield.CrashShield.handleThrowable(th, type)
}
