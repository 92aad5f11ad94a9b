// Stand-in for the video recorder's registry: completes recording sessions.
package registry

class ObjectRegistry {
    class Token
    companion object { @JvmStatic fun complete(session: recording.RecordingSession) { session.completed = true } }
}
