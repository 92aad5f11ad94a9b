// Stand-in for the encoders library's object encoder.
package encoding

import java.io.IOException
import java.io.OutputStream

fun interface ProtoEncoder {
    @Throws(IOException::class)
    fun encode(out: OutputStream, o: Any)
}
