package app.camera

/** The process camera provider (no device). */
class CameraProvider
