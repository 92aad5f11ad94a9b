package app.config

/** The holder of the plugins' registered Firebase settings. */
object ConfigHolder {
    @JvmField val registry = HashMap<String, Any?>()
}
