/*
 * Checks that SuppressedExceptionAdder attaches one exception to another as its only suppressed
 * exception, and how it reports an exception suppressing itself.
 */
package app.suppress

import java.lang.reflect.InvocationTargetException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test

class SuppressedExceptionAdderTest {
    @Test fun addsSuppressedByReflection() {
        val cause = Exception("cause")
        val e = Exception("e")
        SuppressedExceptionAdder().addSuppressed(cause, e)
        assertSame(e, cause.suppressed.single())
    }

    @Test fun selfSuppressionWrapped() {
        val t = Exception()
        val e = runCatching { SuppressedExceptionAdder().addSuppressed(t, t) }.exceptionOrNull()
        // Reflective invoke wraps the target's throw, so Throwable's own self-suppression error
        // arrives as the cause.
        assertTrue(e is InvocationTargetException)
        assertEquals("Self-suppression not permitted", e!!.cause!!.message)
    }
}
