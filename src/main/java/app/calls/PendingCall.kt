/*
 * Pairs a method call with the result it must answer.
 */
package app.calls

import app.messaging.MethodCall
import app.messaging.MethodResult

class PendingCall(val call: MethodCall, val result: MethodResult)
