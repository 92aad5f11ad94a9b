package textutil

import java.io.Reader
import java.io.StringWriter

/**
 * Reads the contents of a [Reader] into a String.
 */
fun Reader.readText(): String {
    // read returns -1 only at end of stream; every other count is appended.
    val strWriter = StringWriter()
    val buffer = CharArray(8192)
    var length = this.read(buffer)
    while (length >= 0) {
        strWriter.write(buffer, 0, length)
        length = this.read(buffer)
    }
    return strWriter.toString()
}
