/*
 * A texture exposing its descriptor, which carries only a numeric id.
 */
package app.core

class Texture(private val descriptor: Descriptor) {
    fun descriptor() = descriptor

    class Descriptor(val id: Long)
}
