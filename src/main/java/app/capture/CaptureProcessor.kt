/*
 * A capture processor that only records that close was called.
 */
package app.capture

class CaptureProcessor {
    var closed = false
    fun close() { closed = true }
}
