package app.bridge2

/** Builds one component from the container of its dependencies. */
interface ComponentFactory {
    fun create(container: ComponentContainer): Any?
}

/** The dependencies a component factory is handed. */
interface ComponentContainer
