// Stand-in for the messaging SDK's client event extension.
package messaging

/** Wraps one encoded client event. */
class ClientEventExtension(val event: ByteArray)
