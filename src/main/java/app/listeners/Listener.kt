/*
 * A listener told the change kind and its arguments, which may be null.
 */
package app.listeners

import app.registry.ListenerRegistry

fun interface Listener {
    fun dispatch(kind: ListenerRegistry.Kind, arguments: List<*>?)
}
