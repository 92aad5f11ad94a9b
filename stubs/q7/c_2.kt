// Stand-in for the maps plugin's result of a call whose reply nothing uses.
package q7

class c_2 {
    fun a(reply: Any?) = Unit
}
