package app.core

import java.lang.ref.WeakReference

// Keeps its object behind a weak handle.
class ObjectRegistry(@JvmField val handle: WeakReference<Any>) {
    companion object {
        @JvmStatic fun unwrap(handle: WeakReference<Any>): Any? = handle.get()
    }
}
