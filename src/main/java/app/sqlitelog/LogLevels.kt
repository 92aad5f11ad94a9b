/*
 * Log levels as integers, where 2 or above counts as verbose.
 */
package app.sqlitelog

object LogLevels {
    const val VERBOSE = 2
    @JvmStatic fun hasVerboseLevel(level: Int) = level >= VERBOSE
}
