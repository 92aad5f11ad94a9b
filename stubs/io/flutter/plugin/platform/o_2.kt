// Stand-in for an obfuscated Flutter platform plugin flag holder (engine not rebuilt): keeps the flag it is given.
package io.flutter.plugin.platform

class o_2 {
    var flag: Boolean? = null

    fun f(value: Boolean) { flag = value }
}
