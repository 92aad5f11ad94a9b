// Stand-in for the data transport's payload transformer; stand-in for a route (type only)
package transport

interface Transformer {
    fun apply(o: Any?): Any?
}

class Route
