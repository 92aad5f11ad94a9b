// Stand-in for the SDK's throwable helpers.
package errors

object Throwables {
    @JvmStatic fun stackTraceOf(e: Throwable): String = e.stackTraceToString()
}
