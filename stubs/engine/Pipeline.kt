// Stand-in for an engine's pipeline (reset hands on to its reset work) and its indexed listener action.
package engine

class Pipeline(private val resetWork: Runnable) { fun reset() = resetWork.run() }

class IndexedAction(val kind: Int)
