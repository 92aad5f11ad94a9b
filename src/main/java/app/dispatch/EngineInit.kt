package app.dispatch

import io.flutter.embedding.engine.FlutterJNI

/** The engine's start-up: its [loader] talks to the engine through [Loader.jni]. */
class EngineInit(val loader: Loader) {
    class Loader(val jni: FlutterJNI)
}
