// Stand-in for the JSON data-encoder's transform types; stand-in for the JSON library's invalid type exception.
package json

import android.util.JsonReader
import java.io.IOException

class JsonTransform {
    interface ObjectParser {
        @Throws(IOException::class)
        fun parse(reader: JsonReader): Any?
    }
}

class InvalidTypeException(message: String) : RuntimeException(message)
