// Stand-in for the document store's signed-in user (outside code).
package auth

data class User(val uid: String?)
