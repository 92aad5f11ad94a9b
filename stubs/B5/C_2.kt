// Stand-in for a string helper.
package B5

object C_2 {
    @JvmStatic fun n(prefix: String, builder: StringBuilder) = prefix + builder
}
