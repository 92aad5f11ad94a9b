// Stand-in for a monitor that handles events.
package monitors

import monitorevents.Event

fun interface Monitor {
    fun handle(event: Event)
}
