// Stand-in for the futures library's transforms.
package K

import concurrent.FutureAdapter
import java.util.concurrent.Executor

interface a_2 {
    fun apply(input: Any?): b4.d_2<*>?
}

/** A plain mapping as an async function. */
class e_2(val function: S.d_2) : a_2 {
    override fun apply(input: Any?) = FutureAdapter.Completer().also { it.set(function.a(input)) }
}

object f_2 {
    /** The future of [function] applied on [executor] to the value of [input]. */
    fun i(input: b4.d_2<*>, function: a_2, executor: Executor): b4.d_2<*> {
        val out = FutureAdapter.Completer()
        input.a({
            val error = input.error
            if (error != null) out.setException(error) else executor.execute {
                try {
                    val next = function.apply(input.value)!!
                    next.a({ next.error?.let(out::setException) ?: out.set(next.value) }, J.b_2.a())
                } catch (e: Exception) {
                    out.setException(e)
                }
            }
        }, J.b_2.a())
        return out
    }
}
