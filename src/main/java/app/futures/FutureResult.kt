/*
 * FutureResult names a java.util.concurrent Future of any result type.
 */
package app.futures

typealias FutureResult = java.util.concurrent.Future<*>
