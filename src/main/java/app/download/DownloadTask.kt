package app.download

import java.io.File
import java.io.IOException
import java.net.URL
import kotlin.concurrent.thread

/** Copies the URI's content into the file on a background thread, then hands the file to the callback. */
class DownloadTask(private val uri: String, private val file: File, private val callback: Callback) {
    fun interface Callback {
        fun readFile(file: File)
    }

    /** A failed download calls nothing. */
    fun execute() = thread {
        try {
            URL(uri).openStream().use { input -> file.outputStream().use { input.copyTo(it) } }
        } catch (e: IOException) {
            return@thread
        }
        callback.readFile(file)
    }
}
