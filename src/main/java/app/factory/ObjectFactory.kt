/*
 * An interface for objects that yield one result, possibly null.
 */
package app.factory

interface ObjectFactory {
    fun getResult(): Any?
}
