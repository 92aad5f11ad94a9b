// Stand-in for the maps cluster renderer: its click listener and the clusters by item.
package U5

class a_2 {
    @JvmField var p: Any? = null
    @JvmField val m = Clusters()

    class Clusters {
        @JvmField val b = HashMap<l3.o_2, S5.a_2>()
    }
}
