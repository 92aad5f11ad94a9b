/*
 * Three aliases name the same LoggingReply type, and firestoreFor hands a ReplyWrapper, which is a
 * FirestoreApp made from an app name, to FirestorePlugin.
 */
package app.store

import app.firestore.FirestorePlugin
import app.firestore.Messages

typealias FirestoreCallResult = firestoreplugin.LoggingReply
typealias DocumentSetResult = firestoreplugin.LoggingReply
typealias BatchCommitResult = firestoreplugin.LoggingReply

object FirestoreHelper {
    @JvmStatic fun firestoreFor(app: ListenerRegistry.ReplyWrapper) = FirestorePlugin.firestoreFor(app)
}
