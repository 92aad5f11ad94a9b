// Stand-in for the JSON library's object factory interface.
package factory

interface ObjectFactory {
    fun create(): Any?
}
