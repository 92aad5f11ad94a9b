/*
 * Checks the list that `enumEntries` builds from an enum array. The list reads the given array
 * without copying it, so later writes to the array show through. It also bounds-checks `get`,
 * comes back as an EnumEntriesList after Java serialization, and rejects a direct call to its
 * `readObject`.
 */
package app.enums

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.InvalidObjectException
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test

class EnumEntriesListTest {
    enum class C { A, B, D }

    /**
     * Writes the object with Java serialization and reads it back from the bytes.
     */
    private fun roundTrip(o: Any): Any {
        val out = ByteArrayOutputStream()
        ObjectOutputStream(out).use { it.writeObject(o) }
        return ObjectInputStream(ByteArrayInputStream(out.toByteArray())).readObject()
    }

    @Test fun wrapsArrayWithoutCopy() {
        val array = C.values()
        val list = enumEntries(array)
        assertEquals(3, list.size)
        assertSame(C.B, list[1])
        // Writing into the source array changes what the list returns, which shows there is no
        // copy.
        array[0] = C.D
        assertSame(C.D, list[0])
        // The array is now [D, B, D], so A is neither contained nor found.
        assertFalse(list.contains(C.A))
        assertEquals(-1, list.indexOf(C.A))
    }

    @Test fun lookupsUseOrdinal() {
        val list = enumEntries(C.values())
        assertTrue(C.values().all { list.contains(it) })
        assertEquals(2, list.indexOf(C.D))
        assertEquals(0, list.lastIndexOf(C.A))
    }

    /**
     * Index 3 equals the size of the three constants, so it is out of range.
     */
    @Test(expected = IndexOutOfBoundsException::class) fun getOutOfRange() { enumEntries(C.values())[3] }

    @Test fun serializesThroughProxy() {
        val back = roundTrip(enumEntries(C.values()))
        assertTrue(back is EnumEntriesList<*>)
        // The list read back equals the constants in declaration order.
        assertEquals(C.values().toList(), back)
    }

    @Test fun directDeserializationRefused() {
        // `readObject` is private, so it is reached by reflection and made accessible.
        val m = EnumEntriesList::class.java.getDeclaredMethod("readObject", ObjectInputStream::class.java)
        m.isAccessible = true
        // Reflection wraps the thrown exception in an InvocationTargetException, so the real one
        // is its `cause`.
        val e = runCatching { m.invoke(enumEntries(C.values()), null) }.exceptionOrNull()!!.cause
        assertTrue(e is InvalidObjectException)
        assertEquals("Deserialization is supported via proxy only", e!!.message)
    }
}
