// Stand-in for the image picker plugin: its messages, attached state and delegate (the camera app is started by intent).
package picker

import android.app.Activity
import android.content.Intent
import channels.ChannelReply

/** Answers a failed pick: a [PickerMessages.PickerError] as [code, message, null], any other error wrapped ([list] is the caller's reply list). */
class PickerReply(val list: ArrayList<Any?>, private val reply: ChannelReply) {
    fun error(e: Throwable) = reply.reply(
        if (e is PickerMessages.PickerError) arrayListOf(e.code, e.message, null) else app.camera.PigeonApi.wrapError(e))
}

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
