// Stand-in for the transport runtime's transport context.
package y2

class j_2(val backendName: String, val extras: ByteArray?, val priority: I2.a_2)
