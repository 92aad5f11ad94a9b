package app.suppress

import java.io.IOException
import java.nio.ByteBuffer

/** Reads the emoji metadata of an OpenType font: the "Emji" data map of its "meta" table. */
object MetadataParser {
    @JvmStatic fun parse(font: ByteBuffer): ByteBuffer {
        val b = font.duplicate()
        for (t in 0 until b.getShort(4)) {
            if (b.getInt(12 + 16 * t) != 0x6d657461) continue
            val meta = b.getInt(20 + 16 * t)
            for (m in 0 until b.getInt(meta + 12)) {
                val map = meta + 16 + 12 * m
                if (b.getInt(map) != 0x456d6a69) continue
                b.position(meta + b.getInt(map + 4))
                b.limit(b.position() + b.getInt(map + 8))
                return b.slice()
            }
        }
        throw IOException("Cannot read metadata.")
    }
}
