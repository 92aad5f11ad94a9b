package app.crashguard

/** The crash guard keyed by class; the work is crashshield.CrashShield's. */
object CrashGuard {
    @JvmStatic fun isCrashing(type: Class<*>) = crashshield.CrashShield.isObjectCrashing(type)

    @JvmStatic fun handleThrowable(e: Throwable, type: Class<*>) = crashshield.CrashShield.handleThrowable(e, type)
}
