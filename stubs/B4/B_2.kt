// Stand-in for Firebase's component container and factory: the container is app.bridge2.ComponentContainer.
package B4

typealias B_2 = app.bridge2.ComponentContainer

fun interface e_2 {
    fun g(container: B_2): Any?
}
