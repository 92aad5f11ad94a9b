// Stand-in for a one-method consumer interface: the same consumer as util.ValueConsumer; stand-in for the functions plugin's call error
package functions

typealias ValueConsumer<T> = util.ValueConsumer<T>

/** The error a callable's reply fails with: a message and a details map. */
class CallError(message: String?, val details: Map<String, Any?>) : Exception(message)
