package app.channel

import android.util.ArrayMap
import android.util.Range

/** One capture configuration: its surfaces, options, template, frame-rate range, callbacks and tags. */
class Config(
    val surfaces: List<*>, options: ConfigFactory, val template: Int, frameRateRange: Range<Int>,
    val callbacks: List<*>, repeating: Boolean, val tags: Tags, result: Any?,
)

/** Options still being set. */
class Settings(val values: MutableMap<String, Any?>) {
    companion object {
        @JvmStatic fun create() = Settings(HashMap())
    }
}

/** Options fixed by copying a Settings. */
class ConfigFactory(val values: Map<String, Any?>) {
    companion object {
        @JvmStatic fun from(settings: Settings) = ConfigFactory(HashMap(settings.values))
    }
}

object Limits {
    /** Frame-rate range left unspecified. */
    @JvmField val RANGE = Range(0, 0)
}

class Tags(@JvmField val entries: ArrayMap<String, Any?>)

/** The tags every new configuration starts from. */
object Defaults {
    private val tags = Tags(ArrayMap())

    @JvmStatic fun get() = tags
}
