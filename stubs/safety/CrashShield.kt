// Stand-in for an SDK's crash shield (outside code): hands on to crashshield.CrashShield, keyed by class.
package safety

object CrashShield {
    fun isShielded(type: Class<*>) = crashshield.CrashShield.isObjectCrashing(type)

    fun isObjectCrashing(o: Any) = crashshield.CrashShield.isObjectCrashing(o)

    fun handleThrowable(tr: Throwable, type: Class<*>) = crashshield.CrashShield.handleThrowable(tr, type)
}
