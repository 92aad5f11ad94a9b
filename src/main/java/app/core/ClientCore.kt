/*
 * A client core over a local cache, and the three online states.
 */
package app.core

import app.local.LocalCache

class ClientCore(val localCache: LocalCache)

enum class OnlineStatus { ONLINE, OFFLINE, UNKNOWN }
