// Stand-in for DataStore's corruption handler type (outside code).
package handlers

class CorruptionHandler<T>
