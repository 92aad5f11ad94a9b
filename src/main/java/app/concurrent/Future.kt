/*
 * A typed future marker with no members of its own.
 */
package app.concurrent

interface Future<T>
