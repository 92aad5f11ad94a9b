// Stand-in for the document store's signed-in user (outside code) and the auth provider it listens to (sign-in service stand-in).
package auth

data class User(val uid: String?)

/** The signed-in account's auth provider: counts the times it starts listening. */
class AuthSource(val uid: String?) {
    var starts = 0

    fun startListening() { starts++ }
}
