// Stand-in for androidx.activity's photo picker request (served only as an AAR).
package requests

class MediaRequest {
    var mediaType: String? = null
}
