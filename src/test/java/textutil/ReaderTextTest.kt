/*
 * Checks that readText reads a 10,000-character reader whole and gives an empty string for an
 * empty one.
 */
package textutil

import java.io.StringReader
import org.junit.Assert.assertEquals
import org.junit.Test

class ReaderTextTest {
    @Test fun readsWholeReader() {
        assertEquals(10000, StringReader("x".repeat(10000)).readText().length)
        assertEquals("", StringReader("").readText())
    }
}
