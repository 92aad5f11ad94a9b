/*
 * Declares Failure, an empty class passed to stream failure listeners.
 */
package app.failures

class Failure
