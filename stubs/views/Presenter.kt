// Stand-in for a view presenter and a view controller: state in memory.
package views

class Presenter(val model: Model) {
    class Model(val state: Any?)
    var rendered: Any? = null
    fun render(state: Any?) { rendered = state }
}

class ViewController {
    var updates = 0
    companion object { @JvmStatic fun update(controller: ViewController) { controller.updates++ } }
}
