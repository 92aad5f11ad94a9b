// Stand-in for a plugin's controller: refresh hands on to its refresh work.
package plugins

class Controller(private val refreshWork: Runnable) { fun refresh() = refreshWork.run() }
