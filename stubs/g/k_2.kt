// Stand-in for the activity library's visual media request.
package g

class k_2 {
    @JvmField var a: Any? = null
}
