// Stand-in for appcompat's Toolbar (served only as an AAR): m() shows its overflow menu.
package androidx.appcompat.widget

class Toolbar {
    var shown = false
    fun m() { shown = true }
}
