// Stand-in for a UI controller (outside code).
package ui

class UiController {
    private var active = true

    fun isActive() = active

    fun setActive(active: Boolean) {
        this.active = active
    }
}
