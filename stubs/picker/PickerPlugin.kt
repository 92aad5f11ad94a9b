// Stand-in for the image picker plugin: its messages, attached state and delegate (the camera app is started by intent).
package picker

import android.app.Activity
import android.content.Intent

/** Replies a one-element list on success, a wrapped error on failure. */
typealias PickerReply = pigeon.ReplyCallback

class PickerPlugin(var state: State?) {
    class State(val activity: Activity?, val delegate: PickerDelegate?)
}

class PickerMessages {
    enum class SourceType { CAMERA, GALLERY }
    enum class SourceCamera { REAR, FRONT }
    class Source(val type: SourceType, val camera: SourceCamera?)
    class VideoOptions
    class PickOptions(val allowMultiple: Boolean, val usePhotoPicker: Boolean)
    class PickerError(val code: String, message: String) : RuntimeException(message)
}

/** Runs one pick at a time; [cameraPermissionDeclared] says whether the app's manifest asks for the camera. */
class PickerDelegate(val activity: Activity, val permissionHost: PermissionHost, private val cameraPermissionDeclared: Boolean) {
    var cameraDevice = CameraDevice.REAR
    var pending: PickerReply? = null

    /** Records the request; false when another one is still pending. */
    fun setPendingRequest(imageOptions: Any?, videoOptions: PickerMessages.VideoOptions?, reply: PickerReply): Boolean {
        if (pending != null) return false
        pending = reply
        return true
    }

    fun needsCameraPermission() = cameraPermissionDeclared

    fun takeVideoWithCamera() = activity.startActivityForResult(
        Intent("android.media.action.VIDEO_CAPTURE").putExtra("android.intent.extras.CAMERA_FACING", cameraDevice.ordinal), 2353)

    class PermissionHost(val activity: Activity)

    enum class CameraDevice { REAR, FRONT }

    companion object {
        fun replyAlreadyActive(reply: PickerReply) = reply.error(PickerMessages.PickerError("already_active", "Image picker is already active"))
    }
}
