// Stand-in for the Firebase core Flutter plugin: the shared cached thread pool, each plugin's constants for an app and the registry that gathers them.
package io.flutter.plugins.firebase.core

import com.google.android.gms.tasks.Task
import firebaseapps.AppInstance
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

interface FlutterFirebasePlugin {
    fun getPluginConstantsForFirebaseApp(app: AppInstance): Task<Map<String, Any>>

    companion object {
        @JvmField
        val cachedThreadPool: ExecutorService = Executors.newCachedThreadPool()
    }
}

/** The plugins registered in appplugin.CorePlugin.registry; gathers on the pool each one's constants for the app, by plugin name. */
object FlutterFirebasePluginRegistry {
    @JvmStatic fun getPluginConstantsForFirebaseApp(app: AppInstance) = tasks.TaskSource<Map<String, Any>>().also { source ->
        FlutterFirebasePlugin.cachedThreadPool.execute {
            try {
                source.setResult(appplugin.CorePlugin.registry.mapValues { tasks.TaskUtils.await((it.value as FlutterFirebasePlugin).getPluginConstantsForFirebaseApp(app))!! })
            } catch (e: Exception) { source.setException(e) }
        }
    }.task
}
