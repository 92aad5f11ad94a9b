// Stand-in for a UI controller (outside code); an activity host whose pending work is flushed.
package ui

class UiController {
    private var active = true

    fun isActive() = active

    fun setActive(active: Boolean) {
        this.active = active
    }
}

class ActivityHost {
    val pending = ArrayList<Runnable>()

    companion object {
        fun flush(host: ActivityHost) = host.pending.apply { forEach(Runnable::run); clear() }
    }
}
