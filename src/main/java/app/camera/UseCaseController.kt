/*
 * Tracks use cases by id with attached and active flags. refresh copies every tracked use case's
 * state, in insertion order, into sessionStates, which a subclass reads when it opens a session.
 */
package app.camera

import app.channel.UseCaseConfig
import app.channel.UseCaseState
import app.dispatch2.Logger

open class UseCaseController {
    val attachState = AttachState()
    var sessionStates: List<UseCaseState> = emptyList()
    fun debugLog(message: String, t: Throwable?) = Logger.debug("Camera", message, t)
    fun refresh() { sessionStates = attachState.useCases.values.map { it.state } }
}

class AttachState {
    class Entry(val state: UseCaseState, val config: UseCaseConfig, var attached: Boolean = false, var active: Boolean = false)
    val useCases = LinkedHashMap<String, Entry>()
    fun updateUseCase(id: String, state: UseCaseState, config: UseCaseConfig) {
        val old = useCases[id]
        /**
         * A replaced entry keeps its attached and active flags, while a new id starts with
         * neither.
         */
        useCases[id] = Entry(state, config, old?.attached == true, old?.active == true)
    }
    fun isAttached(id: String) = useCases[id]?.attached == true
    fun attachedSessionConfigs() = useCases.values.filter { it.attached }.map { it.state }
    /**
     * An entry counts as active only when it is also attached.
     */
    fun activeSessionConfigs() = useCases.values.filter { it.attached && it.active }.map { it.state }
}
