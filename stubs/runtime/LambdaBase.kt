// Stand-in for the Kotlin runtime's lambda base class (outside code).
package runtime

abstract class LambdaBase(val arity: Int)
