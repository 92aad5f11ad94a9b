package app.loader

import java.io.File
import java.util.Properties
import java.util.concurrent.Executor

/** Reads metadata entries from a properties file, on its executor. */
class MetadataLoader(@JvmField val mExecutor: Executor, private val file: File) {
    class FetchRequest(@JvmField val `this$0`: MetadataLoader, private val key: String) {
        fun fetch(): String? = `this$0`.file.reader().use { Properties().apply { load(it) } }.getProperty(key)
    }
}
