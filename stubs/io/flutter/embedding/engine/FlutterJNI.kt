// Stand-in for the Flutter engine's JNI bridge (the engine is not rebuilt): counts font manager prefetches.
package io.flutter.embedding.engine

class FlutterJNI {
    var prefetches = 0
    fun prefetchDefaultFontManager() { prefetches++ }
}
