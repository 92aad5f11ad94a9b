/*
 * CallHandle.Event wraps one message of any type, which may be null.
 */
package app.rpc

class CallHandle {
    class Event(val message: Any?)
}
