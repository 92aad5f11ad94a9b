// Stand-in for the JSON data-encoder's transform types.
package json

import android.util.JsonReader
import java.io.IOException

class JsonTransform {
    interface ObjectParser {
        @Throws(IOException::class)
        fun parse(reader: JsonReader): Any?
    }
}
