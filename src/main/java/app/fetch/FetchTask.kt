package app.fetch

import app.channel.Fetcher
import app.channel.Surface

class FetchTask(val kind: Int, val target: Any, val token: Surface.CloseToken) : Runnable {
    override fun run() {
        when (kind) {
            // The fetched value, or its failure, completes the token.
            1 -> try {
                token.complete((target as Fetcher).fetch())
            } catch (e: Exception) {
                token.completeExceptionally(e)
            }
        }
    }
}
