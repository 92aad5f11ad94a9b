// Stand-in for the social SDK's crash shield: hands on to crashshield.CrashShield.
package m2

object a_2 {
    @JvmField var b = false

    @JvmStatic fun b(o: Any): Boolean = crashshield.CrashShield.isObjectCrashing(o)

    @JvmStatic fun a(e: Throwable, o: Any) = crashshield.CrashShield.handleThrowable(e, o)
}
