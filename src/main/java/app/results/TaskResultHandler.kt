/*
 * Local names for bridge.ValueCallback and bridge.TaskBridge.
 */
package app.results

typealias ResultCallback = bridge.ValueCallback
typealias TaskResultHandler = bridge.TaskBridge
