// Stand-in for the social SDK's thread-check marker.
package o2

object a_2 {
    @JvmField val a = this
}
