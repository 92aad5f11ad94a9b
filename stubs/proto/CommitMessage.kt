// Stand-in for the document store's generated commit request and reply and its RPC stub.
package proto

import rpc.MethodSpec

class CommitMessage {
    var database = ""
    val writes = ArrayList<Any?>()

    /** Builds [e] in place. */
    class Builder {
        val e: Any = CommitMessage()
        fun l() {}
        fun j() = e
    }

    companion object {
        fun newBuilder() = Builder()
        fun setDatabase(message: CommitMessage, database: String) { message.database = database }
        fun addWrite(message: CommitMessage, write: Any?) { message.writes.add(write) }
        fun getDefaultInstance() = CommitMessage()
    }
}

class CommitReply(val writeResults: List<Any?>) {
    companion object { fun getDefaultInstance() = CommitReply(emptyList()) }
}

object StoreGrpc {
    var commitMethod: MethodSpec? = null
}
