// Stand-in for the social SDK's instrument (crash-shield) reports, read from JSON files.
package j2

import java.io.File
import org.json.JSONObject

object a_2 {
    @JvmField var a = false
}

object d_2 {
    @JvmField var dir: File? = null

    @JvmStatic fun b(): File? = dir
}

/** A report is valid when its file holds a JSON object. */
class b_2(private val json: JSONObject?) {
    fun a() = json != null

    override fun toString() = json.toString()

    object a_2 {
        @JvmStatic fun c(file: File) = b_2(runCatching { JSONObject(file.readText()) }.getOrNull())
    }
}
