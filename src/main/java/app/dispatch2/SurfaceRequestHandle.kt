/*
 * A transform listener, transform info, a preview use case, and CameraLog as another name for
 * Logger.
 */
package app.dispatch2

class SurfaceRequestHandle {
    fun interface TransformListener { fun onTransformUpdate(info: TransformInfo) }
}

class TransformInfo

class PreviewUseCase

typealias CameraLog = Logger
