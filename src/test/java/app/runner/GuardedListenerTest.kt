/*
 * Checks that GuardedListener throws a NullPointerException with "Listener is not set." until a
 * delegate is assigned, and forwards values after that.
 */
package app.runner

import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import util.ValueConsumer

class GuardedListenerTest {
    @Test fun forwardsOnlyOnceDelegateIsSet() {
        val got = ArrayList<String>()
        val listener = GuardedListener<String>()
        // Calling `accept` before a delegate is set fails rather than dropping the value.
        assertEquals("Listener is not set.", assertThrows(NullPointerException::class.java) { listener.accept("x") }.message)
        listener.delegate = object : ValueConsumer<String> { override fun accept(t: String) { got += t } }
        listener.accept("y")
        assertEquals(listOf("y"), got)
    }
}
