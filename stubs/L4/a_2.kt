// Stand-in for the crash-report JSON transform.
package L4

import android.util.JsonReader
import java.io.IOException

object a_2 {
    fun interface a_3 {
        @Throws(IOException::class)
        fun e(reader: JsonReader): Any?
    }

    /** Reads an object of string values. */
    @JvmStatic fun a(reader: JsonReader): Any? {
        val values = HashMap<String, String>()
        reader.beginObject()
        while (reader.hasNext()) values[reader.nextName()] = reader.nextString()
        reader.endObject()
        return values
    }
}
