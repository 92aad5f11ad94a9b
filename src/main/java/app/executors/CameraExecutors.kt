/*
 * Exposes the direct executor of async.ExecutorKit under camera executors.
 */
package app.executors

object CameraExecutors {
    fun direct() = async.ExecutorKit.DIRECT
}
