// Stand-in for the remote-config SDK's rollout values.
package rollouts

data class RolloutInfo(val rolloutId: String, val variantId: String)

data class RemoteParameter(val rolloutVariant: RolloutInfo, val parameterKey: String, val parameterValue: String, val templateVersion: Long) {
    class Builder {
        var rolloutVariant: RolloutInfo? = null
        var parameterKey: String? = null
        var parameterValue: String? = null
        var templateVersion = 0L
        var setBits: Byte = 0

        fun build(): RemoteParameter {
            // Unlike the generated builder, the message does not list which properties are
            // missing.
            if (setBits.toInt() != 1 || rolloutVariant == null || parameterKey == null || parameterValue == null) {
                throw IllegalStateException("Missing required properties")
            }
            return RemoteParameter(rolloutVariant!!, parameterKey!!, parameterValue!!, templateVersion)
        }
    }
}
