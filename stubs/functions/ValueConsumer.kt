// Stand-in for a one-method consumer interface: the same consumer as util.ValueConsumer.
package functions

typealias ValueConsumer<T> = util.ValueConsumer<T>
