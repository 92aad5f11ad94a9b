/*
 * Keeps listeners by name and defines the added, modified and removed change kinds.
 */
package app.registry

import app.listeners.Listener

class Registry {
    @JvmField val listeners = HashMap<String?, Listener>()
}

interface ListenerRegistry {
    enum class Kind { ADDED, MODIFIED, REMOVED }
}
