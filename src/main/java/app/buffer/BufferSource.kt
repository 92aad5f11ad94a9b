/*
 * A buffer source with two states, active and inactive.
 */
package app.buffer

class BufferSource {
    enum class State { ACTIVE, INACTIVE }
}
