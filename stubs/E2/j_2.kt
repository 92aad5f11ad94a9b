// Stand-in for the CameraX provider's initialization resolver.
package E2

/** Kind 2: completes the provider's initialization future once CameraX has initialized. */
class j_2(val kind: Int, val provider: S.f_2, val cameraX: C.y_2) : g0.b_2.c_2 {
    override fun f(completer: g0.b_2.a_2): Any? {
        val init = cameraX.j
        init.a({ init.error?.let(completer::setException) ?: completer.set(null) }, J.b_2.a())
        return "ProcessCameraProvider-initializeCameraX"
    }
}
