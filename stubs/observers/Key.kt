// Stand-in for an observer map's key and the value it receives.
package observers

fun interface Key { fun receive(value: Value) }

open class Value
