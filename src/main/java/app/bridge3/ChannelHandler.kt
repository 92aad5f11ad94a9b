/*
 * Acts as the callback for several unrelated call sites: a guarded section that reschedules work,
 * a task continuation, future starters, a location-settings task listener, an SDK-ready listener,
 * a bundle listener, a string listener, a download callback that builds a weight model, and
 * platform message-channel handlers. Each method casts owner to the type its caller supplied, so a
 * handler built with the wrong owner or kind fails with a ClassCastException. Most message
 * branches decode a positional argument list, call into the owner, and reply with a one-element
 * list or a wrapped error. The download path parses a weight file, renames its tensors through
 * aliases, builds a model, and then reads or downloads each rule file using that model.
 */
package app.bridge3

import app.bridge2.CallbackAdapter
import app.bridge2.CallbackRunner

import app.crashguard.CrashGuard

import app.dispatch3.MathUtil

import app.download.DownloadTask

import app.firebase.CoreBridge
import app.firebase.ResultReply

import app.futures.FutureBridge

import app.geometry.Dimensions

import app.guard.Guard

import app.loader.MetadataLoader

import app.location.LocationCheck

import app.locationerrors.LocationError

import app.locationsettings.SettingsResponse

import app.maps.MapsMessages
import app.maps.RendererInitializer
import app.maps.RendererResult

import app.mapsdk.MapsBootstrap

import app.media.PlaybackSession
import app.media.ReleasableCamera

import app.messaging.MessageChannel
import app.messaging.MessageReply

import app.model.ModelRules
import app.model.ModelStore
import app.model.WeightModel
import app.model.WeightTensor

import app.playback.PlaybackController
import app.playback.VideoPlayer

import app.player.ApiRegistrar
import app.player.CommandHandler
import app.player.ControlHandler
import app.player.DefaultsProvider
import app.player.LookupHandler
import app.player.PigeonApi
import app.player.PositionHandler
import app.player.SeekHandler
import app.player.SizeHandler
import app.player.SourceHandler
import app.player.SurfaceCallback
import app.player.TextureHandler

import app.plugin.StringDispatcher

import app.query.QueryHandler
import app.query.QueryMessages

import app.requests.RequestHandler
import app.requests.RequestMessages

import app.runner.PluginTask

import app.scheduling.WorkRestorer

import app.state.BundleListener

import app.tasks.TaskContinuation
import app.tasks.TaskSource

import app.webview.CookieHandler
import app.webview.HttpAuthCallbackApi
import app.webview.UrlHandler
import app.webview.ValueForwarder
import app.webview.WebMessages
import app.webview.WebReply
import app.webview.WebSettingsHandler

import app.work.DeferredCall

import android.os.Bundle
import android.webkit.WebSettings

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.salesforce.marketingcloud.MarketingCloudSdk
import com.salesforce.marketingcloud.events.Event

import io.flutter.embedding.engine.renderer.FlutterRenderer
import io.flutter.plugins.firebase.core.FlutterFirebasePlugin
import io.flutter.view.TextureRegistry

import java.io.DataInputStream
import java.io.File
import java.io.FileInputStream
import java.io.InputStream
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.ArrayList
import java.util.Arrays
import java.util.HashMap
import java.util.Objects
import java.util.concurrent.atomic.AtomicReference

import kotlin.text.Charsets

import org.json.JSONArray
import org.json.JSONObject

// Callback object shared by many call sites; [kind] selects which body runs where one
// interface method serves several of them.
class ChannelHandler(val kind: Int,val owner: Any?):
    BundleListener,Guard.Section<Any?>,
    OnCompleteListener<Any?>,TaskContinuation<Any?, Any?>,
    MessageChannel.Handler<Any?>,FutureBridge.Starter<Any?>,
    StringDispatcher.Listener,DownloadTask.Callback,
    MarketingCloudSdk.WhenReadyListener
{
    // Runs as a guarded section. It asks the restorer's event store for its active contexts and
    // hands each one to the work scheduler with the argument 1. The section result is always null.
    override fun perform(): Any?
    {
        val restorer = owner as WorkRestorer
        for (context in restorer.eventStore.loadActiveContexts()) {
            restorer.workScheduler.schedule(context, 1)
        }

        return null
    }

    override fun afterTask(task1: Task<Any?>): Any?
    {
        // Ignores the finished task and chains the next one. The deferred call's result is cast to
        // Task, so a result that is not a Task fails here with a ClassCastException.
        return (owner as DeferredCall).call() as Task<*>
    }

    override fun readFile(response: File)
    {
        // The owner must be the list of rule entries whose rule files are handled once the model
        // has been built.
        val entries = owner as ArrayList<ModelRules.Entry>
        // Layout: a 4-byte little-endian header length, a JSON header mapping each weight name
        // to its shape, then the float data of every weight in sorted name order.
        var weights: HashMap<String, WeightTensor>? = null
        // While CrashGuard flags ModelStore as crashing, parsing is skipped entirely. Weights
        // stays null, so no model is built and no rule file is touched.
        if (!CrashGuard.isCrashing(ModelStore::class.java)) {
            try {
                try {
                    val stream: InputStream = FileInputStream(response)
                    // available() is taken as the file length. readFully either fills the whole
                    // buffer or throws, so bytes holds exactly that many bytes.
                    val available = stream.available()
                    val dataStream = DataInputStream(stream)
                    val bytes = ByteArray(available)
                    try {
                        dataStream.readFully(bytes)
                    } finally {
                        dataStream.close()
                    }
                    // A file shorter than the 4-byte length prefix leaves weights null.
                    if (available >= 4) {
                        val header = ByteBuffer.wrap(bytes, 0, 4)
                        header.order(ByteOrder.LITTLE_ENDIAN)
                        val headerLength = header.getInt()
                        // Tensor data starts just past the header. For example, a header length of
                        // 20 puts the first tensor at byte 24.
                        var offset = headerLength + 4
                        if (available >= offset) {
                            val json = JSONObject(String(bytes, 4, headerLength, Charsets.UTF_8))
                            // org.json returns null from names() for an empty header object. The
                            // call on the next line then throws, the inner catch absorbs it, and
                            // weights stays null.
                            val names: JSONArray = json.names()
                            val length = names.length()
                            val keys = arrayOfNulls<String>(length)
                            for (index in 0 until length) {
                                keys[index] = names.getString(index)
                            }
                            if (length > 1) {
                                // Sorting puts the keys in the same order as the stored tensor
                                // data, because the byte layout carries no per-tensor offsets. The
                                // position of each tensor depends only on this order and on the
                                // sizes of the tensors before it.
                                Arrays.sort(keys)
                            }
                            val parsed = HashMap<String, WeightTensor>()
                            var complete = true
                            for (index in 0 until length) {
                                val key = keys[index] ?: continue
                                val shapeArray = json.getJSONArray(key)
                                val rank = shapeArray.length()
                                val shape = IntArray(rank)
                                // count is the product of all dimensions, so a rank-0 shape gives
                                // one element and any zero dimension gives none.
                                var count = 1
                                for (dimension in 0 until rank) {
                                    shape[dimension] = shapeArray.getInt(dimension)
                                    count *= shape[dimension]
                                }
                                // For example, shape [2,3] gives count 6 and byteCount 24.
                                // Starting at offset 24, the tensor ends at 48, which becomes the
                                // next tensor's offset.
                                val byteCount = count * 4
                                val end = offset + byteCount
                                // A tensor running past the end of the file discards the whole
                                // parse, including the tensors already read.
                                if (end > available) {
                                    complete = false
                                    break
                                }
                                val weightBuffer = ByteBuffer.wrap(bytes, offset, byteCount)
                                weightBuffer.order(ByteOrder.LITTLE_ENDIAN)
                                val tensor = WeightTensor(shape)
                                // The float view reads the wrapped region in little-endian order
                                // and copies count floats into tensor.data starting at index 0.
                                weightBuffer.asFloatBuffer().get(tensor.data, 0, count)
                                parsed[key] = tensor
                                offset = end
                            }
                            if (complete) {
                                // Weights is set only when every sorted key produced a tensor.
                                weights = parsed
                            }
                        }
                    }
                } catch (exception: Exception) {
                }
            } catch (throwable: Throwable) {
                // Ordinary exceptions are absorbed by the inner catch and only leave weights null.
                // Throwables that are not Exceptions reach CrashGuard under ModelStore.
                CrashGuard.handleThrowable(throwable, ModelStore::class.java)
            }
        }

        // In the second stage, tensors are renamed through WeightModel.keyAliases. If aliases are
        // unavailable, either because WeightModel is flagged as crashing or because reading them
        // threw, every original name is kept.
        var renamed: HashMap<String, WeightTensor>? = null
        if (weights != null) {
            val result = HashMap<String, WeightTensor>()
            var aliases: Map<String, String>?
            if (!CrashGuard.isCrashing(WeightModel::class.java)) {
                try {
                    aliases = WeightModel.keyAliases
                } catch (throwable: Throwable) {
                    CrashGuard.handleThrowable(throwable, WeightModel::class.java)
                    aliases = null
                }
            } else {
                aliases = null
            }
            var complete = true
            for ((name, tensor) in weights) {
                var key = name
                // A name listed in the aliases is stored under its alias, and unlisted names keep
                // their own key. If two names land on the same key, whichever the HashMap iterates
                // later replaces the earlier one.
                if (aliases?.containsKey(name) == true) {
                    val alias = aliases[name]
                    // An alias key that maps to null abandons the whole rename, so renamed stays
                    // null and no model is built.
                    if (alias == null) {
                        complete = false
                        break
                    }
                    key = alias
                }
                result[key] = tensor
            }
            if (complete) {
                renamed = result
            }
        }

        var model: WeightModel?
        if (renamed != null) {
            // A constructor exception yields a null model, which skips all rule-file handling.
            model = try {
                WeightModel(renamed)
            } catch (exception: Exception) {
                null
            }
        } else {
            model = null
        }
        if (model != null) {
            for (entry in entries) {
                // The file name starts with the entry name and an underscore, and then
                // MathUtil.finish receives the builder, the version and "_rule".
                val fileName = MathUtil.finish(StringBuilder().append(entry.name).append('_'), entry.version, "_rule")
                // The same adapter serves as the download callback and as the direct reader. A
                // rule file is therefore processed with this entry and model whether it is fresh
                // or cached.
                val adapter = CallbackAdapter(4, entry, model)
                val ruleFile = File(ModelStore.modelDirectory(), fileName)
                val ruleUri = entry.ruleUri
                // A download happens only when the entry has a URI and the file is missing.
                // Otherwise the adapter reads the local path directly, even when there is no URI
                // and the file does not exist.
                if (ruleUri != null && !ruleFile.exists()) {
                    DownloadTask(ruleUri, ruleFile, adapter).execute()
                    continue
                }
                adapter.readFile(ruleFile)
            }
        }
    }

    override fun start(owner1: FutureBridge.Completion<Any?>): Any?
    {
        // Kind decides where the completion is parked. The returned string is a label for the
        // future.
        when(kind)
        {
            17 -> {
                val camera = owner as ReleasableCamera
                // The completion is stored on the camera so the camera can complete the future
                // later, when release actually happens.
                camera.releaseCompletion = owner1
                return "ReadyToReleaseFuture " + camera}
            19 -> {
                owner as AtomicReference<Any?>
                // The completion is published through the AtomicReference, so another thread can
                // read and complete it.
                owner.set(owner1)
                return "mReleasedFuture"
            }
            else -> {
                val request = owner as MetadataLoader.FetchRequest

                // Any other kind treats owner as a fetch request and runs the fetch on the
                // loader's executor. The CallbackRunner carries both the request and the
                // completion.
                request.`this$0`.mExecutor.execute(CallbackRunner(20,request,owner1))
                return "fetchData"
            }
        }
    }

    override fun onComplete(task: Task<Any?>)
    {
        val success = task.m()
        val check = owner as LocationCheck
        val state = LocationError.locationServicesDisabled
        // Both a failed settings task and a null result reply with the locationServicesDisabled
        // error, using its string form and description.
        if (!success)
        {
            check.result.error(null, state.toString(), state.description())
            return
        }
        val taskResult = task.i() as SettingsResponse?
        if (taskResult != null)
        {
            val states = taskResult.result.states
            // Missing states count as unusable. For example, GPS unusable with network usable
            // gives flags 0 and 1, so the reply is true; only both flags at 0 give false.
            val gpsFlag = if (states != null && states.gpsUsable) 1 else 0
            val networkFlag = if (states != null && states.networkUsable) 1 else 0
            val usable: Boolean = gpsFlag != 0 || networkFlag != 0
            check.result.success(usable)
        }
        else
        {
            check.result.error(null, state.toString(), state.description())
        }
    }

    override fun ready(sdk: MarketingCloudSdk)
    {
        Event.a(owner as Event, sdk)
    }

    override fun onBundle(bundle: Bundle?)
    {
        owner as BundleForwarder
        // The bundle is passed on to the owner's exit unchanged, even when it is null.
        owner.exit.deliver(bundle)
    }

    override fun onMessage(message: Any?, reply: MessageReply<Any?>)
    {
        // Most branches reply synchronously with a list whose index 0 holds the result, or null
        // for calls without one. Any Throwable replaces that list with the API's wrapError output.
        // Kinds 16, 18 and 26 reply later through their callbacks.
        when(kind) {
            6 -> {
                owner as SizeHandler
                var wrapped: MutableList<Any?> = ArrayList()
                // The argument list is cast before the try. A message that is not a list, or that
                // has wrongly typed elements, therefore throws out of onMessage rather than being
                // wrapped.
                message as ArrayList<*>
                val idNumber = message[0] as Number?
                val widthNumber = message[1] as Number?
                val heightNumber = message[2] as Number?
                try {
                    val id = idNumber?.toLong()
                    val width = widthNumber?.toLong()
                    val height = heightNumber?.toLong()
                    // A null width or height throws at !! inside the try and becomes a wrapped
                    // error. Long values are narrowed to Int, so values outside the Int range wrap
                    // around.
                    val size = Dimensions(width!!.toInt(), height!!.toInt())
                    val idValue: Long = id!!
                    owner.target.resize(idValue, size)
                    wrapped.add(0, null)
                } catch (exception: Throwable) {
                    wrapped = PigeonApi.wrapError(exception)
                }
                reply.reply(wrapped)
                return
            }
            7 -> {
                owner as LookupHandler
                var wrapped: MutableList<Any?> = ArrayList()
                val idNumber = (message as ArrayList<*>)[0] as Number?
                try {
                    val id = idNumber?.toLong()
                    wrapped.add(0, owner.lookup(id))
                } catch (exception: Throwable) {
                    wrapped = PigeonApi.wrapError(exception)
                }
                reply.reply(wrapped)
                return
            }
            8 -> {
                val api = owner as PigeonApi.CommandApi
                var wrapped: MutableList<Any?> = ArrayList()
                message as ArrayList<*>
                val playerIdNumber = message[0] as Number?
                val commandNumber = message[1] as Number?
                try {
                    val playerIdLong = playerIdNumber?.toLong()
                    val commandLong = commandNumber?.toLong()
                    // A missing player fails requireNonNull and is wrapped as an error.
                    val player = (api as CommandHandler).instances.getInstance(playerIdLong) as PlaybackController?
                    Objects.requireNonNull(player)
                    // The selection is recomputed only when the player supports the command and
                    // has a current item. Otherwise the call still replies null as a success.
                    if (player!!.supports(commandLong!!.toInt())) {
                        val item = player.currentItem()
                        if (item != null) {
                            player.state.selection = player.resolve(item, false)
                        }
                    }
                    wrapped.add(0, null)
                } catch (exception: Throwable) {
                    wrapped = PigeonApi.wrapError(exception)
                }
                reply.reply(wrapped)
                return
            }
            9 -> {
                // For kind 9 the owner is another ChannelHandler, whose own owner is the registrar
                // holding the instance registry.
                owner as ChannelHandler
                var wrapped: MutableList<Any?> = ArrayList()
                try {
                    val registry = (owner.owner as ApiRegistrar).instanceRegistry
                    // All four registry collections are cleared, which drops every tracked
                    // instance and identifier. The reply is null.
                    registry.strongInstances.clear()
                    registry.identifiers.clear()
                    registry.weakInstances.clear()
                    registry.weakReferences.clear()
                    wrapped.add(0, null)
                } catch (exception: Throwable) {
                    wrapped = PigeonApi.wrapError(exception)
                }
                reply.reply(wrapped)
                return
            }
            10 -> {
                val api = owner as PigeonApi.DefaultsApi
                var wrapped: MutableList<Any?> = ArrayList()
                try {
                    val config = (api as DefaultsProvider).config
                    // The reply is the Float 0.15 widened to Double, which is about 0.15000000596
                    // rather than exactly 0.15. It is the same for every message.
                    wrapped.add(0, 0.15f.toDouble())
                } catch (exception: Throwable) {
                    wrapped = PigeonApi.wrapError(exception)
                }
                reply.reply(wrapped)
                return
            }
            11 -> {
                owner as TextureHandler
                var wrapped: MutableList<Any?> = ArrayList()
                val playerIdNumber = (message as ArrayList<*>)[0] as Number?
                try {
                    val playerIdLong = playerIdNumber?.toLong()
                    val player = owner.instances.getInstance(playerIdLong) as VideoPlayer?
                    Objects.requireNonNull(player)
                    val textures = owner.textureRegistry
                    val lifecycle = TextureRegistry.SurfaceLifecycle.manual
                    // The texture registry must be a FlutterRenderer, or the cast throws and is
                    // wrapped. The producer uses the manual surface lifecycle and is stored on the
                    // owner before the callback is installed, so the reply can read its id from
                    // there.
                    val producer = (textures as FlutterRenderer).createSurfaceProducer(lifecycle)
                    owner.surfaceProducer = producer
                    player!!.setSurfaceCallback(SurfaceCallback(owner, producer))
                    wrapped.add(0, owner.surfaceProducer.id())
                } catch (exception: Throwable) {
                    wrapped = PigeonApi.wrapError(exception)
                }
                reply.reply(wrapped)
                return
            }
            12 -> {
                val api = owner as PigeonApi.PositionApi
                var wrapped: MutableList<Any?> = ArrayList()
                message as ArrayList<*>
                val playerIdNumber = message[0] as Number?
                val clipNumber = message[1] as Number?
                try {
                    val playerId = playerIdNumber?.toLong()
                    val clipIndex = clipNumber?.toLong()
                    // Null ids pass through to PositionHandler.query unchanged. Its result becomes
                    // the reply.
                    val result1 = (api as PositionHandler).query(
                        playerId,
                        clipIndex
                    )
                    wrapped.add(0, result1)
                } catch (exception: Throwable) {
                    wrapped = PigeonApi.wrapError(exception)
                }
                reply.reply(wrapped)
                return
            }
            13 -> {
                val api = owner as PigeonApi.SourceApi
                var wrapped: MutableList<Any?> = ArrayList()
                message as ArrayList<*>
                val playerIdNumber = message[0] as Number?
                val videoPath = message[1] as String?
                try {
                    val playerId = playerIdNumber?.toLong()
                    // The reply is whatever SourceHandler.open returns for the player id and path,
                    // either of which may be null.
                    wrapped.add(0, (api as SourceHandler).open(playerId, videoPath))
                } catch (exception: Throwable) {
                    wrapped = PigeonApi.wrapError(exception)
                }
                reply.reply(wrapped)
                return
            }
            14 -> {
                owner as SeekHandler
                var wrapped: MutableList<Any?> = ArrayList()
                message as ArrayList<*>
                val playerIdNumber = message[0] as Number?
                val options = message[1] as PigeonApi.SeekOptions?
                val timeNumber = message[2] as Number?
                try {
                    // Null ids, options or times are passed through as null, and any failure
                    // inside seek is wrapped.
                    owner.seek(playerIdNumber?.toLong(), options, timeNumber?.toLong())
                    wrapped.add(0, null)
                } catch (exception: Throwable) {
                    wrapped = PigeonApi.wrapError(exception)
                }
                reply.reply(wrapped)
                return
            }
            15 -> {
                val api = owner as PigeonApi.ControlApi
                var wrapped: MutableList<Any?> = ArrayList()
                message as ArrayList<*>
                val playerIdNumber = message[0] as Number?
                val clipNumber = message[1] as Number?
                try {
                    val playerId = playerIdNumber?.toLong()
                    val clipIndex = clipNumber?.toLong()
                    val clip = (api as ControlHandler)
                        .instances
                        .getInstance(playerId) as PlaybackSession?
                    Objects.requireNonNull(clip)
                    // The session is refreshed only when it supports the clip index. A null clip
                    // index throws at !! and is wrapped.
                    if (clip!!.supports(clipIndex!!.toInt())) {
                        clip.refresh()
                    }
                    wrapped.add(0, null)
                } catch (exception: Throwable) {
                    wrapped = PigeonApi.wrapError(exception)
                }
                reply.reply(wrapped)
                return
            }
            16 -> {
                val results = ArrayList<Any?>()
                val callback = ResultReply(results, reply)
                owner as CoreBridge
                // The work runs on the Firebase plugin's cached thread pool and completes this
                // TaskSource. The listener is built with kind 16 and the ResultReply, and it
                // delivers the outcome to the channel when the task finishes.
                val options = TaskSource<Any?>()
                FlutterFirebasePlugin.cachedThreadPool.execute(PluginTask(5, owner, options))
                val handle = CompletionForwarder(16, callback)
                options.task.addOnCompleteListener(handle)
                return
            }
            18 -> {
                val results = ArrayList<Any?>()
                message as ArrayList<*>
                var packageMode = 0
                val mode = message[0] as MapsMessages.RendererType?
                val callback = RendererResult(results, reply)
                owner as RendererInitializer
                // The static pendingResult and the owner's alreadyInitialized flag allow only one
                // initialization at a time. Any later call fails at once through the callback.
                if (!owner.alreadyInitialized && RendererInitializer.pendingResult == null) {
                    // The callback is held statically until initialization reports back. It is set
                    // before initialize runs, so a call made meanwhile takes the failure branch.
                    RendererInitializer.pendingResult = callback
                    if (mode != null) {
                        val ordinal = mode.ordinal
                        // Renderer ordinal 0 maps to packageMode 1 and ordinal 1 maps to 2. A null
                        // mode or any other ordinal leaves 0.
                        if (ordinal != 0) {
                            if (ordinal == 1) {
                                packageMode = 2
                            }
                        } else {
                            packageMode = 1
                        }
                    }
                    // The owner is passed as the third argument to MapsBootstrap.initialize.
                    MapsBootstrap.initialize(owner.context, packageMode, owner)
                } else {
                    callback.fail(MapsMessages.ReplyError(null, "Renderer already initialized", "Renderer initialization called multiple times"))
                }
                return
            }
            22 -> {
                owner as QueryHandler
                var wrapped: MutableList<Any?> = ArrayList()
                val surfaceDto = (message as ArrayList<*>)[0] as QueryMessages.Request?
                try {
                    // QueryHandler.handle receives the decoded request, possibly null. Errors are
                    // wrapped with the query API's own wrapError.
                    wrapped.add(0, owner.handle(surfaceDto))
                } catch (exception: Throwable) {
                    wrapped = QueryMessages.wrapError(exception)
                }
                reply.reply(wrapped)
                return
            }
            24 -> {
                owner as RequestHandler
                var wrapped: MutableList<Any?> = ArrayList()
                message as ArrayList<*>
                val name = message[0] as String?
                val flag = message[1] as Boolean?
                val requestOptions = message[2] as RequestMessages.Options?
                val extras = message[3] as RequestMessages.Extras?
                try {
                    // All four decoded arguments may be null and go to submit unchanged. Its
                    // result is the reply, and errors are wrapped by the request API's wrapError.
                    val safe = owner.submit(
                        name,
                        flag,
                        requestOptions,
                        extras
                    )
                    wrapped.add(0, safe)
                } catch (exception: Throwable) {
                    wrapped = RequestMessages.wrapError(exception)
                }
                reply.reply(wrapped)
                return
            }
            26 -> {
                val results = ArrayList<Any?>()
                val number = (message as ArrayList<*>)[0] as Number?
                val webReply = WebReply(results, reply)
                // For kind 26 the reply is sent when cookie removal finishes: ValueForwarder
                // receives the outcome and WebReply writes it to the channel.
                val id = number?.toLong()
                (owner as CookieHandler)
                    .cookieManagerFor(id)
                    .removeAllCookies(ValueForwarder(0, webReply))
                return
            }
            27 -> {
                owner as UrlHandler
                var wrapped: MutableList<Any?> = ArrayList()
                val url = (message as ArrayList<*>)[0] as String?
                try {
                    // The reply is the result of checking the URL with the registrar's urlChecker.
                    // A null url is passed through.
                    val isSecure = owner.api
                        .registrar
                        .urlChecker
                        .check(url)
                    wrapped.add(0, isSecure)
                } catch (error: Throwable) {
                    wrapped = WebMessages.wrapError(error)
                }
                reply.reply(wrapped)
                return
            }
            28 -> {
                owner as HttpAuthCallbackApi
                var wrapped: MutableList<Any?> = ArrayList()
                message as ArrayList<*>
                val id = message[0] as Number?
                val mounted = message[1] as Boolean?
                try {
                    // A missing instance fails requireNonNull and is wrapped. Enabled is assigned
                    // as received, including null.
                    val instance = owner.instances.getInstance(id?.toLong()) as HttpAuthCallbackApi.SoundConstantsHolder?
                    Objects.requireNonNull(instance)
                    instance!!.enabled = mounted
                    wrapped.add(0, null)
                } catch (exception: Throwable) {
                    wrapped = WebMessages.wrapError(exception)
                }
                reply.reply(wrapped)
                return
            }
            else -> {
                // Any kind without its own branch treats owner as a WebSettingsHandler and toggles
                // built-in zoom on the identified WebSettings.
                owner as WebSettingsHandler
                var wrapped: MutableList<Any?> = ArrayList()
                message as ArrayList<*>
                val settingsId = message[0] as Number?
                val zoomEnabled = message[1] as Boolean?
                try {
                    val settings = owner.instances.getInstance(settingsId?.toLong()) as WebSettings?
                    Objects.requireNonNull(settings)
                    // A missing settings instance or a null flag throws inside the try and is
                    // returned as a wrapped error.
                    settings!!.setBuiltInZoomControls(zoomEnabled!!)
                    wrapped.add(0, null)
                } catch (runtimeError: Throwable) {
                    wrapped = WebMessages.wrapError(runtimeError)
                }
                reply.reply(wrapped)
                return
            }
        }
    }

    override fun onString(e2: String?)
    {
        owner as StringDispatcher
        // The string is passed to the owner's dispatch unchanged, including null.
        owner.dispatch(e2)
    }
}
