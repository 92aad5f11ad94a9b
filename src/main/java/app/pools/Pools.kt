/*
 * One shared cached thread pool, handed out as a plain Executor.
 */
package app.pools

import java.util.concurrent.Executor
import java.util.concurrent.Executors

object Pools {
    private val pool = Executors.newCachedThreadPool()

    @JvmStatic fun executor(): Executor = pool
}
