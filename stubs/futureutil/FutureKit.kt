// Stand-in for the futures library's immediate futures and async mapper.
package futureutil

import concurrent.Promise
import java.util.concurrent.Executor

fun interface AsyncMapper {
    fun apply(value: Any?): Promise
}

/** A future done from the start: listeners run at once. */
open class Immediate<T>(override val value: T?, override val error: Throwable? = null) : b4.d_2<T> {
    override fun a(listener: Runnable, executor: Executor) = executor.execute(listener)

    class Failed<T>(error: Throwable) : Immediate<T>(null, error)
}

object FutureKit {
    fun immediate(value: List<*>) = Immediate(value)
}
