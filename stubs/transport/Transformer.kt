// Stand-in for the data transport's payload transformer.
package transport

interface Transformer {
    fun apply(o: Any?): Any?
}
