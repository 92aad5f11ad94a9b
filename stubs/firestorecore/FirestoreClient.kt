// Stand-in for the Firestore core client (the sync backend is not rebuilt).
package firestorecore

import firestoreutil.WorkQueue

class ComponentProvider

data class DatabaseInfo(val databaseId: Any?, val persistenceKey: Any?, val host: String, val sslEnabled: Boolean)

data class FirestoreClient(
    val context: Any?, val databaseInfo: DatabaseInfo, val authProvider: Any?, val appCheckProvider: Any?,
    val queue: WorkQueue?, val metadataProvider: Any?, val components: ComponentProvider
)
