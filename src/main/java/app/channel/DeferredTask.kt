/*
 * Runnable that holds up to three untyped values and a kind code; run casts the values to the
 * types that kind expects and performs exactly one action. Kind 0 hands a listener pair to the
 * live data of a LifecycleBridge. Kind 1 builds an initialize response for an app and completes a
 * TaskCompletion. Kind 3 streams a data bundle into the local store while reporting progress to a
 * LoadTask. Any other kind queues a method call on a ChannelHandler. A kind paired with the wrong
 * objects fails with ClassCastException before any work is done.
 */
package app.channel

import androidx.fragment.app.B_2
import androidx.fragment.app.L_2
import androidx.fragment.app.d_2
import bundles.BundleLoader
import bundles.BundleReader
import client.DocumentClient
import com.google.firebase.firestore.FirebaseFirestoreException
import app.dispatch2.TaskDispatcher
import app.bridge2.TaskRunner
import firebase.CorePlugin
import firebase.Messages
import io.flutter.plugins.firebase.core.FlutterFirebasePluginRegistry
import java.io.IOException
import listeners.OnTaskListener
import loading.LoadProgress
import loading.LoadTask
import logging.StoreLogger
import messaging.MethodCall
import messaging.MethodResult
import platform.AppInstance
import plugins.ChannelHandler
import requests.PendingCall
import tasks.TaskCompletion
import tasks.TaskUtils

class DeferredTask(
    val first: Any,
    val second: Any?,
    val third: Any,
    val kind: Int,
) : Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                val liveData = (first as LifecycleBridge).liveData
                // second may be null; only a non-null previous listener is passed to j, and the
                // listener in third is passed to f afterwards in every case.
                val previous = second as LifecycleBridge.Listener?
                if (previous != null) liveData.j(previous)
                liveData.f(third as LifecycleBridge.Listener)
            }

            1 -> {
                val owner = second as AppInstance
                val callback = third as TaskCompletion
                first as CorePlugin
                // Every failure inside this block, including the two explicit null checks below,
                // is routed to callback.setException instead of escaping run.
                try {
                    owner.checkNotDeleted()
                    val name = owner.name
                    owner.checkNotDeleted()
                    val options = CorePlugin.convertOptions(owner.options)
                    val enabled = owner.isDataCollectionEnabled()
                    // Waits on the registry's task for this app's plugin constants before the
                    // response is built; a failure there ends in the catch below like any other
                    // exception.
                    val pluginConstants =
                        TaskUtils.await(
                            FlutterFirebasePluginRegistry.getPluginConstantsForFirebaseApp(owner)
                        )
                    val builder = Messages.InitializeResponse()
                    // The null checks for name and pluginConstants throw IllegalStateException; it
                    // is caught below, so the callback fails with it rather than receiving a
                    // partial response.
                    if (name == null) {
                        throw IllegalStateException("Nonnull field \"name\" is null.")
                    }
                    builder.name = name
                    builder.options = options
                    builder.dataCollectionEnabled = enabled
                    if (pluginConstants == null) {
                        throw IllegalStateException("Nonnull field \"pluginConstants\" is null.")
                    }
                    builder.pluginConstants = pluginConstants
                    callback.setResult(builder)
                } catch (e: Exception) {
                    callback.setException(e)
                }
            }

            2 -> {
                val owner = third as d_2.g_2
                B_2.a(
                    (first as L_2.c_2).c,
                    (second as L_2.c_2).c,
                    owner.o,
                    owner.n,
                )
            }

            3 -> {
                // Reads the bundle from its input stream into the local store and reports progress
                // through writer; the stream is closed on every exit path below.
                val bundle = second as BundleReader
                val stream = bundle.input
                val writer = third as LoadTask
                val syncEngine = (first as DocumentClient).syncEngine
                val localStore = syncEngine.localStore
                val persistence = localStore.persistence
                try {
                    try {
                        var metadata = bundle.metadata
                        // When metadata has not been read yet, the first element must be
                        // BundleMetadata. bytesRead is reset to 0 afterwards, so later offsets
                        // count only bytes after the metadata.
                        if (metadata == null) {
                            val element = bundle.readElement()
                            if (element !is bundles.BundleMetadata) {
                                // raiseError runs first. The NullPointerException thrown next
                                // lands in the catch below, which fails the writer with
                                // INVALID_ARGUMENT.
                                bundle.raiseError("Expected first element in bundle to be a metadata object")
                                throw NullPointerException()
                            } else {
                                metadata = element
                                bundle.metadata = metadata
                                bundle.bytesRead = 0L
                            }
                        }
                        // Asks local persistence, using the metadata, whether a newer bundle is
                        // present. When true, the load is reported as finished without reading any
                        // element.
                        val hasNewer =
                            persistence.runQuery(
                                "Has newer bundle",
                                OnTaskListener(5, localStore, metadata)
                            ) as Boolean
                        val success = LoadProgress.State.SUCCESS
                        // Both progress values equal the totals: with 40 documents and 9000 bytes
                        // in the metadata, writer completes with 40 of 40 documents and 9000 of
                        // 9000 bytes.
                        if (hasNewer) {
                            val documents = metadata.totalDocuments
                            val totalBytes = metadata.totalBytes
                            writer.complete(
                                LoadProgress(documents, documents, totalBytes, totalBytes, null, success),
                            )
                        } else {
                            val documents = metadata.totalDocuments
                            val totalBytes = metadata.totalBytes
                            // Initial progress is 0 documents and 0 bytes out of the metadata
                            // totals, in state RUNNING.
                            writer.updateProgress(
                                LoadProgress(0, documents, 0L, totalBytes, null, LoadProgress.State.RUNNING),
                            )
                            val bundleLoader = BundleLoader(localStore, metadata)
                            var previous = 0L
                            // Runs until readElement returns null. Each element is passed with the
                            // bytes consumed since the previous one: if bytesRead is 120 after the
                            // first element and 300 after the second, addElement receives 120 and
                            // then 180.
                            while (true) {
                                // Metadata is re-checked on each pass with the same first-element
                                // rule as above.
                                if (bundle.metadata == null) {
                                    val element = bundle.readElement()
                                    if (element !is bundles.BundleMetadata) {
                                        bundle.raiseError("Expected first element in bundle to be a metadata object")
                                        throw NullPointerException()
                                    } else {
                                        bundle.metadata = element
                                        bundle.bytesRead = 0L
                                    }
                                }
                                val next = bundle.readElement()
                                if (next == null) {
                                    break
                                }
                                val offset = bundle.bytesRead
                                val progress = bundleLoader.addElement(next, offset - previous)
                                // addElement can return null; no progress update is sent for that
                                // element.
                                if (progress != null) {
                                    writer.updateProgress(progress)
                                }
                                previous = offset
                            }
                            // Changes are applied and emitted only after the whole stream is
                            // consumed. The bundle is then saved, and only after that does the
                            // writer complete with full progress.
                            syncEngine.emitChanges(bundleLoader.applyChanges(), null)
                            persistence.runUpdate(
                                "Save bundle",
                                TaskDispatcher(21, localStore, metadata),
                            )
                            writer.complete(
                                LoadProgress(documents, documents, totalBytes, totalBytes, null, success),
                            )
                        }
                    } catch (e: Exception) {
                        // Any Exception from reading, querying, applying or saving is logged and
                        // turned into a failed load. That failure has code INVALID_ARGUMENT and
                        // wraps the cause, and run then returns normally.
                        StoreLogger.warn("Firestore", "Loading bundle failed : %s", e)
                        val code = FirebaseFirestoreException.Code.INVALID_ARGUMENT
                        writer.fail(FirebaseFirestoreException("Bundle failed to load", code, e))
                    }
                } catch (t: Throwable) {
                    // Reached only by throwables that escape the inner catch, such as Errors or an
                    // exception thrown by writer.fail. The stream is closed and the throwable
                    // rethrown.
                    try {
                        stream.close()
                    } catch (e: IOException) {
                        StoreLogger.warn("SyncEngine", "Exception while closing bundle", e)
                    }
                    throw t
                }
                // Normal exit, including after a handled load failure: the stream is closed, and
                // an IOException from close is logged, not propagated.
                try {
                    stream.close()
                } catch (e: IOException) {
                    StoreLogger.warn("SyncEngine", "Exception while closing bundle", e)
                }
            }

            else -> {
                // Every kind other than 0 to 3 lands here. The call and its result are wrapped
                // into one PendingCall and handed to the handler together with a TaskRunner built
                // from the handler and that call.
                val result = second as MethodResult
                val call = first as MethodCall
                val pending = PendingCall(call, result)
                val handler = third as ChannelHandler
                handler.enqueue(pending, TaskRunner(19, handler, pending))
            }
        }
    }
}
