/*
 * ErrorDetails is another name for replies.ReplyErrors.
 */
package app.firestoreutil

typealias ErrorDetails = replies.ReplyErrors
