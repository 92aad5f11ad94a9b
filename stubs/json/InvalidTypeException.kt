// Stand-in for the JSON library's invalid type exception.
package json

class InvalidTypeException(message: String) : RuntimeException(message)
