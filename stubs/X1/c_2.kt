// Stand-in for an app-events SDK start call: counts the starts.
package X1

object c_2 {
    @JvmField var starts = 0

    @JvmStatic fun a() {
        starts++
    }
}
