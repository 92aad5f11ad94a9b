// Stand-in for the Flutter engine's method call and its result callback (no engine).
package io.flutter.plugin.common

class MethodCall(val method: String, val arguments: Map<String, Any?>) {
    @Suppress("UNCHECKED_CAST") fun <T> argument(key: String) = arguments[key] as T?
}

class MethodChannel {
    interface Result {
        fun success(result: Any?)
        fun error(code: String, message: String?, details: Any?)
    }
}
