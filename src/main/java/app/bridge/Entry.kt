/*
 * An entry wrapping a mutable state holder whose value can be replaced.
 */
package app.bridge

class Entry(@JvmField val state: State) {
    class State(@JvmField var value: Any?)
}
