/*
 * Finds Throwable.addSuppressed by reflection and calls it when present, or does nothing
 * otherwise. The search runs once, when AddSuppressedLookup is first used, and its result is kept
 * in a static field.
 */
package app.suppress

import java.lang.reflect.Method

open class SuppressedExceptionAdder {
    object AddSuppressedLookup {
        @JvmField
        val addSuppressedMethod: Method?

        init {
            val throwMethods = Throwable::class.java.methods

            var addSuppressedLocal: Method? = null
            // The first public method named addSuppressed that takes exactly one Throwable is
            // kept.
            for (method in throwMethods) {
                if ((method.name == "addSuppressed")
                    && (method.parameterTypes.size == 1)
                    && (method.parameterTypes[0] == Throwable::class.java)
                ) {
                    addSuppressedLocal = method
                    break
                }
            }
            addSuppressedMethod = addSuppressedLocal

            // getSuppressed is looked up, but the result is not kept.
            for (method in throwMethods) {
                if (method.name == "getSuppressed") {
                    break
                }
            }
        }
    }

    /** Adds [exception] to the suppressed exceptions of [cause] through reflection,
     * when [Throwable.addSuppressed] is available.
     */
    open fun addSuppressed(cause: Throwable, exception: Throwable) {
        val addSuppressed: Method? = AddSuppressedLookup.addSuppressedMethod
        if (addSuppressed != null) {
            // Errors thrown by addSuppressed come back wrapped in InvocationTargetException. For
            // example, passing the same throwable twice causes an IllegalArgumentException inside
            // it.
            addSuppressed.invoke(cause, exception)
        }
    }
}
