/*
 * An amplitude reading, and the exception for failed audio source access.
 */
package app.audio

class AudioStats(val amplitude: Double)

class AudioSourceAccessError(message: String) : Exception(message)
