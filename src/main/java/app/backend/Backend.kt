/*
 * Backends stamp their name on a copy of an event; the registry finds them by name, null when
 * absent.
 */
package app.backend

import app.transport.EventPayload

class Backend(val name: String) { fun prepare(event: EventPayload) = event.copy(backend = name) }

class BackendRegistry(private val backends: Map<String, Backend>) { fun find(name: String) = backends[name] }
