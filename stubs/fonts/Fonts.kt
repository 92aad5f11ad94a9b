// Stand-in for the font loading library: its callback, font fetch results, typeface loading and font file mapping.
package fonts

import android.content.Context
import android.graphics.Typeface
import android.net.Uri
import java.io.FileInputStream
import java.nio.channels.FileChannel.MapMode.READ_ONLY

class Fonts {
    fun interface Loader { fun onLoaded(typeface: Typeface) }
}

class FontResult(val uri: Uri, val resultCode: Int)

class TypefaceLoader {
    /** Null when the first font's file can't be read. */
    fun load(context: Context, fonts: Array<FontResult>, style: Int) =
        runCatching { Typeface.create(Typeface.createFromFile(fonts[0].uri.path), style) }.getOrNull()

    companion object {
        @JvmField val instance = TypefaceLoader()
    }
}

object FontFiles {
    @JvmStatic fun mapFile(context: Context, uri: Uri) = runCatching { FileInputStream(uri.path).channel.use { it.map(READ_ONLY, 0, it.size()) } }.getOrNull()
}
