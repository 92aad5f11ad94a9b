/*
 * For kind 1, applies the helper with its mode and request, then settles the completion source.
 */
package app.dispatch2

import app.firebase.CoreApi
import app.firebase.Helper
import app.tasks.CompletionSource

class HelperTask(
    val helper: Helper,
    val mode: CoreApi.Mode?,
    val request: String?,
    val source: CompletionSource<Any?>,
    val kind: Int,
) : Runnable {
    override fun run() {
        when (kind) {
            1 -> try {
                helper.apply(mode, request)
                source.setResult(null)
            } catch (e: Exception) {
                source.setException(e)
            }
        }
    }
}
