/*
 * Pairs a Flutter method call with its result, and success forwards the value unchanged.
 */
package app.sqlop

import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

class MethodOperation(val call: MethodCall, val result: MethodChannel.Result) {
    fun success(value: Any?) = result.success(value)
}
