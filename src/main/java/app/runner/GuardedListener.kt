/*
 * Forwards each value to a settable delegate and throws NullPointerException when no delegate has
 * been set.
 */
package app.runner

import util.ValueConsumer

class GuardedListener<T> : ValueConsumer<T> {
    var delegate: ValueConsumer<T>? = null

    override fun accept(t: T) {
        (delegate ?: throw NullPointerException("Listener is not set."))
            .accept(t)
    }
}
