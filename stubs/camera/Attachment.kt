// Stand-in for the camera library's attachments and controller (a device): state in memory.
package camera

class Attachment(private val owner: Owner) {
    fun owner() = owner

    class Owner {
        val detached = ArrayList<Attachment>()

        fun detach(attachment: Attachment) {
            detached += attachment
        }
    }
}

class CameraController {
    var refreshes = 0

    fun refresh() {
        refreshes++
    }
}
