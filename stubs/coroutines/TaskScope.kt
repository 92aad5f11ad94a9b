// Stand-in for the coroutine scope type of the DataStore library (outside code).
package coroutines

class TaskScope
