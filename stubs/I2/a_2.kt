// Stand-in for the transport runtime's priority.
package I2

enum class a_2 {
    DEFAULT, VERY_LOW, HIGHEST;

    companion object {
        @JvmStatic fun b(value: Int) = values()[value]
    }
}
