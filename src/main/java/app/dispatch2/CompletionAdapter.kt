/*
 * Gathers several unrelated completion and mapping callbacks behind one class, casting `target`
 * and `extra` to whatever the implemented interface's caller is expected to pass. `kind` is read
 * only by `onComplete`, which picks between a value callback and a unit callback. The other
 * overrides each serve one interface: finishing a login step from a result `Bundle`, turning a
 * cursor row into a `QueryRecord`, validating a list of surfaces, starting an init attempt on an
 * executor, building a `VersionEntry`, and dropping a pending key under a lock.
 */
package app.dispatch2

import android.content.Context
import android.database.Cursor
import android.os.Bundle
import android.os.SystemClock
import android.text.TextUtils
import android.view.View
import async.Mapper
import bridge.TaskBridge
import bridge.UnitCallback
import bridge.ValueCallback
import bundleproto.SavedQuery
import bundles.QueryRecord
import bundles.StoredQuery
import camera2.SyncSession
import checks.Assertions
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import components.Container
import components.Factory
import concurrent.Promise
import fbutil.ServiceClient
import fbutil.Utility
import futures.FutureAdapter
import futureutil.AsyncMapper
import futureutil.FutureKit
import futureutil.Immediate
import login.LoginFlow
import login.LoginHandler
import login.UserInfoCallback
import model.Version
import remote.WireSerializer
import sessions.SurfaceSource
import taskkit.TaskContinuation
import time.Stamp
import txcore.QuerySpec
import versions.VersionEntry
import versions.VersionSources
import java.util.ArrayList
import java.util.HashSet

class CompletionAdapter(
    val kind: Int,
    val target: Any,
    val extra: Any,
) : FutureAdapter.Resolver, OnCompleteListener<Any?>, TaskContinuation, Mapper, ServiceClient.Listener, AsyncMapper, Factory {
    /**
     * Clears the handler's client and its listener and hides the progress bar first. A null bundle
     * just advances the flow. A request for "openid" that comes back without an ID token also
     * advances, even if every permission was granted. If everything was granted, it completes at
     * once when a user ID is present, and otherwise fetches user info with the access token.
     * Example: requested {email, public_profile}, granted [public_profile]: missing = {email},
     * "email" is logged, and the request keeps only email.
     */
    override fun onCompleted(bundle: Bundle?) {
        val handler = target as LoginHandler
        val request = extra as LoginFlow.Request
        handler.client?.listener = null
        handler.client = null
        val progressHost = handler.flow().progressHost
        if (progressHost != null) {
            progressHost.outer.progressBar.visibility = View.GONE
        }
        if (bundle != null) {
            val granted: List<String> = bundle.getStringArrayList("com.facebook.platform.extra.PERMISSIONS") ?: emptyList()
            val permissions: Set<String> = request.permissions ?: emptySet()
            val idToken = bundle.getString("com.facebook.platform.extra.ID_TOKEN")
            if (permissions.contains("openid") && (idToken == null || idToken.length == 0)) {
                handler.flow().advance()
                return
            }
            if (granted.containsAll(permissions)) {
                val userId = bundle.getString("com.facebook.platform.extra.USER_ID")
                if (userId != null && userId.length != 0) {
                    handler.complete(request, bundle)
                    return
                }
                val host = handler.flow().progressHost
                if (host != null) {
                    host.outer.progressBar.visibility = View.VISIBLE
                }
                // checkNotNull throws IllegalStateException if the bundle has no access token, so
                // the fetch path requires one.
                val accessToken = checkNotNull(bundle.getString("com.facebook.platform.extra.ACCESS_TOKEN"))
                Utility.fetchUserInfo(UserInfoCallback(bundle, handler, request), accessToken)
                return
            }
            val missing = HashSet<String>()
            for (permission in permissions) {
                if (!granted.contains(permission)) {
                    missing.add(permission)
                }
            }
            if (!missing.isEmpty()) {
                handler.addLoggingExtra("new_permissions", TextUtils.join(",", missing))
            }
            // Narrows the request to the still-missing permissions before advancing, so the next
            // step asks only for those.
            request.permissions = missing
        }
        handler.flow().advance()
    }

    /**
     * Expects the cursor row as seconds in column 0, nanos in column 1 and the serialized query in
     * column 2. A null cursor yields a null record.
     */
    override fun map(value: Any?): Any? {
        val name = extra as String
        val cursor = value as Cursor?
        var record: QueryRecord? = null
        if (cursor != null) {
            try {
                val saved = SavedQuery.parseFrom(cursor.getBlob(2))
                // Any limit mode other than FIRST is treated as LIMIT_TO_LAST.
                val limit = if (saved.getLimitType() == SavedQuery.LimitMode.FIRST) {
                    QuerySpec.LimitKind.LIMIT_TO_FIRST
                } else QuerySpec.LimitKind.LIMIT_TO_LAST
                val query = WireSerializer.decodeQuery(saved.getParent(), saved.getStructuredQuery())
                val stored = StoredQuery(query, limit)
                val seconds = cursor.getLong(0)
                val nanos = cursor.getInt(1)
                // Stamp takes nanos before seconds, the reverse of the column order.
                val stamp = Stamp(nanos, seconds)
                val version = Version(stamp)
                record = QueryRecord(name, stored, version)
            } catch (e: com.google.protobuf.B_2) {
                Assertions.fail("NamedQuery failed to parse: %s", e)
                throw NullPointerException()
            }
        }
        return record
    }

    /**
     * The null check comes before the empty check, so a list holding a null is reported as a
     * closed surface. The source at the same index in `extra` is named. Example: [s0, null, s2]
     * fails with the source at extra[1].
     */
    override fun apply(value: Any?): Promise {
        val list = value as List<*>
        val session = target as SyncSession
        Logger.debug("SyncCaptureSessionBase", "[$session] getSurface...done")
        val future: Immediate<*>
        if (list.contains(null)) {
            val index = list.indexOf(null)
            val source = (extra as ArrayList<*>)[index] as SurfaceSource
            val closed = SurfaceSource.ClosedException("Surface closed", source)
            future = Immediate.Failed<Any?>(closed)
        } else if (list.isEmpty()) {
            future = Immediate.Failed<Any?>(IllegalArgumentException("Unable to open capture session without surfaces"))
        } else {
            future = FutureKit.immediate(list)
        }
        return future
    }

    /**
     * The timestamp is taken on the calling thread before posting, so InitAttempt receives the
     * time of scheduling rather than the time it starts running.
     */
    override fun attachCompleter(completer: FutureAdapter.Completer<*>): Any {
        val setup = target as CameraSetup
        val executor = setup.executor
        val elapsedRealtime = SystemClock.elapsedRealtime()
        executor.execute(InitAttempt(setup, extra as Context, executor, completer, elapsedRealtime))
        return "CameraX initInternal"
    }

    override fun create(container: Container): Any {
        val context = container.get(Context::class.java)
        val version = (extra as VersionSources.Extractor).extract(context)
        return VersionEntry(target as String, version)
    }

    /**
     * Removes the key from `messaging.b` while holding the lock on `messaging`, then returns the
     * same task so its result passes through unchanged.
     */
    override fun proceed(task: Task<*>): Any {
        val messaging = target as com.google.firebase.messaging.D_2
        val key = extra as String
        synchronized(messaging) {
            messaging.b.remove(key)
            return task
        }
    }

    /**
     * kind 1 delivers to a ValueCallback, and every other kind delivers to a UnitCallback.
     */
    override fun onComplete(task: Task<Any?>) {
        when (kind) {
            1 -> TaskBridge.deliver(task, extra as ValueCallback)
            else -> TaskBridge.deliverUnit(task, extra as UnitCallback)
        }
    }
}
