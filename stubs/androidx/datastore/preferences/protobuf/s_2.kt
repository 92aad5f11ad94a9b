// Stand-in for the library's int-enum values helper.
package androidx.datastore.preferences.protobuf

object s_2 {
    /** The values 1..count. */
    @JvmStatic fun c(count: Int): IntArray = IntArray(count) { it + 1 }
    /** The ordinal of such a value (0 stands for null). */
    @JvmStatic fun b(value: Int) = value - 1
}
