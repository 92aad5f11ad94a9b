// Stand-in for the gRPC managed channel (no network): its calls run on an executor that shuts down with it.
package rpc

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

class RpcChannel(val calls: ExecutorService = Executors.newSingleThreadExecutor()) {
    fun shutdown() = calls.shutdown()
    fun shutdownNow() = calls.shutdownNow()
    fun awaitTermination(timeout: Long, unit: TimeUnit) = calls.awaitTermination(timeout, unit)
}
