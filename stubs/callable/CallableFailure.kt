// Stand-in for the cloud functions client's callable exception.
package callable

class CallableFailure(message: String?, val code: Code, val details: Any?, cause: Throwable?) : Exception(message, cause) {
    enum class Code { UNKNOWN, NOT_FOUND, DEADLINE_EXCEEDED, UNAVAILABLE }
}
