/*
 * Declares the Mode type and a success-or-error callback for void results.
 */
package app.firebase

interface CoreApi {
    class Mode

    interface VoidResult {
        fun success()
        fun error(error: Throwable)
    }
}
