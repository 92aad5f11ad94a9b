/*
 * Declares Environment, an empty class with no state or behavior.
 */
package app.environment

class Environment
