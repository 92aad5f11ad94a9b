// Stand-in for a CameraX image consumer (an image source): counts the images it takes from a reader; an image processing request (type only); a forwarding image reader.
package androidx.camera.core

class e_2 : app.channel.ImageSource {
    @JvmField val a = Any()
    @JvmField var c = 0
    var reader: F.d0_2? = null

    fun i(imageReader: F.d0_2?) { reader = imageReader }
}

class f_2 : app.channel.ImageSource

class d_2
