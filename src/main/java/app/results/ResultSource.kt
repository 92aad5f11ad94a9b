/*
 * Each get calls the Callable again, so the result is never cached.
 */
package app.results

import java.util.concurrent.Callable

class ResultSource(private val create: Callable<*>) {
    fun get(): Any? = create.call()
}
