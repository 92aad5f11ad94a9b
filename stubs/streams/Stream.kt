// Stand-in for Firestore's stream listener type.
package streams

interface Stream {
    interface Listener
}
