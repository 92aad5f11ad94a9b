// Stand-in for a loader library (outside code).
package loader

class Loader {
    class Task(private val work: Runnable) {
        fun execute() = work.run()
    }
}
