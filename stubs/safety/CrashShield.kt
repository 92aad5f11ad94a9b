// Stand-in for an SDK's crash shield (outside code): a class that threw is shielded from then on.
package safety

object CrashShield {
    private val shielded = HashSet<Class<*>>()

    fun isShielded(type: Class<*>) = type in shielded

    fun handleThrowable(tr: Throwable, type: Class<*>) {
        shielded += type
    }
}
