// Stand-in for the callback-to-future adapter under its short names (hands on to concurrent.FutureAdapter).
package g0.b_2

import concurrent.FutureAdapter

typealias a_2 = FutureAdapter.Completer

/** Takes the completer and returns the future's label. */
interface c_2 {
    fun f(completer: a_2): Any?
}

fun a(resolver: c_2): b4.d_2<*> = FutureAdapter.getFuture { resolver.f(it) ?: Unit }
