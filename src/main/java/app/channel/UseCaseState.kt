/*
 * A use case's state, which may disable ZSL, and its config.
 */
package app.channel

class UseCaseState(val zslDisabled: Boolean = false)

class UseCaseConfig
