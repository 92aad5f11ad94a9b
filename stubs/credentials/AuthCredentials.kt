// Stand-in for the document store's auth credentials provider (sign-in service stand-in).
package credentials

import auth.AuthSource
import auth.User

class AuthCredentials {
    lateinit var authSource: AuthSource
    var tokenCounter = 0
    var listener: Listener? = null

    fun currentUser() = User(authSource.uid)

    fun interface Listener {
        fun onChanged(user: User)
    }
}
