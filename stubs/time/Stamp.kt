// Stand-in for the document store's timestamp.
package time

data class Stamp(val nanos: Int, val seconds: Long)
