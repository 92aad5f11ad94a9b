package app.bridge2

/** Builds one component from the container of its dependencies. */
interface ComponentFactory {
    fun create(container: ComponentContainer): Any?
}

/** The dependencies a component factory is handed. */
interface ComponentContainer

/** A value made by [create] when first needed. */
class LazyValue<T>(create: () -> T) {
    val value: T by lazy(create)
}
