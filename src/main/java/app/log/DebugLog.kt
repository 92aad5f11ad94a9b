/*
 * DebugLog is another name for app.dispatch2.Logger.
 */
package app.log

typealias DebugLog = app.dispatch2.Logger
