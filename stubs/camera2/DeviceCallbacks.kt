// Stand-in for the camera library's device callbacks: an adapter around a camera StateCallback.
package camera2

import android.hardware.camera2.CameraDevice

class DeviceCallbacks {
    class Adapter(val wrapped: CameraDevice.StateCallback)
}

class SessionCallbacks {
    class Adapter(val wrapped: android.hardware.camera2.CameraCaptureSession.StateCallback)
}
