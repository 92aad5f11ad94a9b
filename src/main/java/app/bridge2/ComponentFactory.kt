package app.bridge2

/** Builds one component from the container of its dependencies. */
interface ComponentFactory {
    fun create(container: ComponentContainer): Any?
}

/** The dependencies a component factory is handed. */
interface ComponentContainer

/** A value made when first needed; the app only reads the holder, never its value. */
class LazyValue<T>
