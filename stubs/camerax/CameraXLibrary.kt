// Stand-in for the CameraX Flutter plugin's Pigeon host APIs; the camera is plain in-memory state.
package camerax

import android.app.Activity
import android.content.Context
import app.bridge.CaptureRequestOptions
import concurrent.FutureAdapter
import futureutils.FutureCallback
import permissioncallbacks.PermissionCallback

object CameraXLibrary {
    fun wrapError(e: Throwable): ArrayList<Any?> = app.camera.PigeonApi.wrapError(e)

    object FlutterApi {
        fun interface Reply {
            fun reply()
        }
    }

    interface LinkHostApi
    interface ReleaseHostApi
}

typealias InstanceManager = app.camera.InstanceManager

class ContextHolder(var context: Context?)

/** The camera's control; zoom and exposure apply at once. */
class CameraControl {
    var zoomRatio = 1f
    /**
     * Any ratio is stored and the future succeeds at once in this stub, unlike CameraX, whose
     * setZoomRatio fails its future with an IllegalArgumentException when the ratio is outside the
     * camera's supported range.
     */
    fun setZoomRatio(ratio: Float) = FutureAdapter.Completer().also { zoomRatio = ratio; it.set(null) }
    /**
     * Any index is accepted here, unlike CameraX, whose setExposureCompensationIndex fails its
     * future with an IllegalArgumentException for an index outside the supported range.
     */
    var exposureIndex = 0
    /** Sets the exposure compensation index; the future gives the index applied. */
    fun d(index: Int) = FutureAdapter.Completer().also { exposureIndex = index; it.set(index) }
}

/** Replies a one-element list on success, a wrapped error on failure. */
typealias AddOptionsResult = pigeon.ReplyCallback
typealias ZoomRatioResult = AddOptionsResult
typealias PermissionsResult = AddOptionsResult

class AddOptionsCallback(val result: AddOptionsResult) : FutureCallback {
    override fun onSuccess(value: Any?) = result.success(null)
    override fun onFailure(t: Throwable) = result.error(t)
}
typealias ZoomRatioCallback = AddOptionsCallback

class CaptureRequestOptionsHostApiImpl(val instanceManager: InstanceManager, val contextHolder: ContextHolder)

class CameraControlHostApiImpl(val instanceManager: InstanceManager, val contextHolder: ContextHolder) {
    fun getCameraControl(id: Long?) = instanceManager.getInstance(id!!) as CameraControl
}

class IdentifierHostApiImpl(val instanceManager: InstanceManager)
class InstanceManagerHostApiImpl(val instanceManager: InstanceManager)

class OptionsHostApiImpl(val instanceManager: InstanceManager) {
    fun create(id: Long?, options: Map<*, *>?) = instanceManager.addInstance(id!!, CaptureRequestOptions(options!!))
}

class ListHostApiImpl(val instanceManager: InstanceManager) {
    fun create(id: Long?, values: List<*>?, enabled: Boolean?) = instanceManager.addInstance(id!!, ArrayList(values!!))
}

class LinkHostApiImpl : CameraXLibrary.LinkHostApi {
    val links = HashMap<Long, Long>()
    fun link(first: Long?, second: Long?) { links[first!!] = second!! }
}

class ObserverFlutterApi(val messenger: Any, val instanceManager: InstanceManager)

class ObserverHostApiImpl(val messenger: Any, val instanceManager: InstanceManager) {
    class Observer<T> {
        var flutterApi: ObserverFlutterApi? = null
    }
}

class ValueHostApiImpl(val instanceManager: InstanceManager) {
    fun getValue(id: Long?): Any? = instanceManager.getInstance(id!!)
}

class ReleaseHostApiImpl(val instanceManager: InstanceManager) : CameraXLibrary.ReleaseHostApi {
    fun release(id: Long?) { instanceManager.instances.remove(id) }
}

class ImageHostApiImpl(val instanceManager: InstanceManager) {
    fun getImage(id: Long?) = instanceManager.getInstance(id!!) as AutoCloseable
}

/** The host activity's permission result listeners. */
class PermissionsRegistry {
    val listeners = ArrayList<CameraPermissionsManager.ResultListener>()
    fun addListener(listener: CameraPermissionsManager.ResultListener) { listeners.add(listener) }
}

class SystemServicesHostApiImpl(val activity: Activity?, val cameraXProxy: Any?, val permissionsRegistry: PermissionsRegistry)

class CameraPermissionsManager {
    var ongoing = false

    /** Answers the camera permission request (code 9796): null when all granted, else an error code. */
    class ResultListener(val callback: PermissionCallback) {
        fun onRequestPermissionsResult(requestCode: Int, grantResults: IntArray): Boolean {
            if (requestCode != 9796) return false
            if (grantResults.isNotEmpty() && grantResults.all { it == 0 }) callback.onResult(null, null)
            else callback.onResult("CameraAccessDenied", "Camera access permission was denied.")
            return true
        }
    }
}
