/*
 * Runs the wrapped Callable on each call(), passing its result or exception straight through.
 */
package app.work

import java.util.concurrent.Callable

class DeferredCall(private val body: Callable<*>) {
    fun call(): Any? = body.call()
}
