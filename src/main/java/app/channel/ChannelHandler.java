/*
 * Adapts one wrapped target object to several callback interfaces, picking the behaviour from the
 * integer kind fixed at construction, so one class can serve many unrelated channels. Each
 * callback casts target to the type its kind expects, so a handler whose kind and target do not
 * match fails with a ClassCastException when that callback runs. onMethodCall decodes an incoming
 * message list and calls into the target. It replies with a one-element list on success or a
 * wrapped error list on failure. Most cases reply before returning, while kind 16 replies later
 * from a task completion listener. The handler keeps no state beyond its two final fields.
 */
package app.channel;

import android.os.SystemClock;
import android.util.Size;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.HttpAuthHandler;
import android.webkit.JsPromptResult;
import android.webkit.PermissionRequest;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import io.flutter.plugins.firebase.core.FlutterFirebasePlugin;

import app.bridge.Entry;
import app.bridge3.CompleteListener;
import app.camera.Cache;
import app.camera.ErrorCallback;
import app.camera.Finder;
import app.camera.Lookup;
import app.camera.PigeonApi;
import app.camera.Previews;
import app.camera.RecordingApi;
import app.camera.ResultApi;
import app.camera.Setter;
import app.camera.SizeHolder;
import app.camera.Textures;
import app.camera.Transformer;
import app.camera.Updater;
import app.camera.ZoomApi;
import app.core.ObjectRegistry;
import app.core.Texture;
import app.dispatch2.HelperTask;
import app.environment.Environment;
import app.factory.ObjectFactory;
import app.failures.Failure;
import app.fetch.FetchTask;
import app.files.FileErrors;
import app.files.Files;
import app.firebase.CoreApi;
import app.firebase.Helper;
import app.firebase.ResultReply;
import app.handlers.Handlers;
import app.holder.Holder;
import app.images.ImagePickerTypes;
import app.images.ImageSource;
import app.listeners.Listener;
import app.messaging.BinaryMessenger;
import app.messaging.MessageReply;
import app.pools.Pools;
import app.registry.ListenerRegistry;
import app.registry.Registry;
import app.reply.Reply;
import app.reporting.Reporter;
import app.results.ResultSource;
import app.storage.Storage;
import app.storage.StorageErrors;
import app.tasks.CompletionSource;
import app.webview.CookieApi;
import app.webview.HttpAuthApi;
import app.webview.HttpAuthCallbackApi;
import app.webview.HttpAuthErrors;
import app.webview.PermissionApi;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

public final class ChannelHandler implements
        Surface.CloseCallback,
        ObjectFactory,
        ResultApi.ResultCallback,
        BinaryMessenger.MessageHandler,
        OnCompleteListener,
        Handlers.Callback,
        BinaryMessenger.StreamListener
{
    // Selects which behaviour the shared callbacks run for the wrapped target
    public final int kind;
    /**
     * Every callback casts this to the type its case expects, so its runtime type must match kind.
     */
    public final Object target;
    
    /**
     * The target must be both a Holder and a Reply.Sink, because both casts are checked before the
     * result is delivered.
     */
    @Override
    public void onResult(ResultApi.Result result) {
        ((Reply.Sink) ((Holder) target)).deliver(result);
    }

    /**
     * A null code means no error and replies null, so description is not checked in that case. Any
     * other code builds an ErrorInfo, which requires a non-null description.
     */
    public void sendError(String code, String description) {
        ErrorCallback callback = (ErrorCallback) target;
        if (code == null) {
            callback.reply(null);
        } else {
            PigeonApi.ErrorInfo error = new PigeonApi.ErrorInfo();
            error.code = code;
            if (description == null) {
                // This throws before callback.reply, so the callback gets no reply at all in this case.
                throw new IllegalStateException("Nonnull field \"description\" is null.");
            }
            error.description = description;
            callback.reply(error);
        }
    }
    
    
    @Override
    public Object onSurfaceClose(Surface.CloseToken closeToken) {
        // Kind 0 records the token on a DeferrableSurface. Every other kind hands the token to a
        // background fetch. Both branches return a descriptive label.
        switch (kind) {
            case 0:
                var surface = (DeferrableSurface) target;
                // The token is written while holding the surface's own lock, so code that
                // synchronises on the same lock sees the new value.
                synchronized (surface.lock) {
                    surface.closeToken = closeToken;
                }
                return "DeferrableSurface-close(" + surface + ")";
            default:
                var fetcher = (Fetcher) target;
                // FetchTask with mode 1 runs on the shared pool executor, so this method returns
                // before the fetch finishes.
                Pools.executor().execute(new FetchTask(1, fetcher, closeToken));
                // SystemClock.uptimeMillis() counts milliseconds since boot, not counting deep
                // sleep. A fetcher printing as "F" at 5000 ms gives "F [fetch@5000]".
                return fetcher + " [fetch@" + SystemClock.uptimeMillis() + "]";
        }

    }
    
    @Override
    public void onFailure(Failure failure) {
    }
    
    @Override
    public void handleMessage(Object object) {
        switch (kind) {
            case 19:
                // For kind 19, a list message is an event: element 0 is the id, element 1 the
                // value and element 2 an optional parameter. A list with fewer than two items is
                // ignored. For example, ["a","b"] builds an event with a null parameter.
                if (object instanceof List) {
                    var event = (List<?>) object;
                    if (event.size() > 1) {
                        String id = (String) event.get(0);
                        String value = (String) event.get(1);
                        Object param = event.size() > 2 ? event.get(2) : null;
                        new Reporter.Event(param, id, value);
                    }
                } else {
                    // Any message that is not a list, null included, reports the target string,
                    // which the Environment constructor sets to the exception text.
                    Reporter.report((String) target);
                }
    
                break;
            // Kinds 27 and 28 ignore the message and only run the cancel or proceed action held in
            // target.
            case 27:
                ((HttpAuthErrors.Cancel.Action) target).run();
                break;
            case 28:
                ((HttpAuthErrors.Proceed.Action) target).run();
                break;
            default:
                // Any other kind treats the message as the answer to a JavaScript prompt. A string
                // confirms the prompt with that text, and null cancels it.
                var confirm = (String) object;
                JsPromptResult result = (JsPromptResult) target;
                if (confirm != null) {
                    result.confirm(confirm);
                } else {
                    result.cancel();
                }

        }
    }
    
    @Override
    public Object getResult() {
        // The value comes from the target's ResultSource each time this is called.
        return ((ResultSource) target).get();
    }
    
    @Override
    public void onMethodCall(Object message, MessageReply reply) {
        // On success each case fills index 0 of this list. On failure the matching wrapError
        // result replaces the whole list.
        ArrayList<Object> result;
    
        Object resultObject;
        switch (kind) {
            case 4:
                Cache cache = (Cache) target;
                result = new ArrayList<>();
                var list = (ArrayList<?>) message;
                Number number = (Number) list.get(0);
                try {
                    // The id may arrive as any Number and is widened to Long to key the instance
                    // manager: an Integer 7 becomes Long 7, and null stays null.
                    Long id = number == null ? null : Long.valueOf(number.longValue());
                    Entry entry = (Entry) cache.instanceManager.get(id);
                    // A missing entry becomes a NullPointerException here, which the catch turns
                    // into an error reply rather than a crash.
                    Objects.requireNonNull(entry);
                    result.add(0, entry.state.value);
                } catch (Throwable t) {
                    result = PigeonApi.wrapError(t);
                }
    
                // Each of these cases calls reply exactly once, with either the value list or the
                // error list.
                reply.reply(result);
                break;
            case 5:
                Updater updater = (Updater) target;
                result = new ArrayList<>();
                list = (ArrayList<?>) message;
                number = (Number) list.get(0);
                Number secondNumber = (Number) list.get(1);
    
                try {
                    Long tokenId = number == null ? null : Long.valueOf(number.longValue());
                    Long textureId = secondNumber == null ? null : Long.valueOf(secondNumber.longValue());
                    // Both ids are passed in message order: index 0 first, then index 1.
                    updater.update(tokenId, textureId);
                    // A null at index 0 marks success for calls that return no value.
                    result.add(0, null);
                } catch (Throwable t) {
                    result = PigeonApi.wrapError(t);
                }
    
                reply.reply(result);
                break;
            case 6:
                PigeonApi.Orientation orientation = (PigeonApi.Orientation) target;
                result = new ArrayList<>();
    
                try {
                    // The orientation binding must also be a ZoomApi, since the context used to
                    // read the rotation comes from its host.
                    ZoomApi zoomApi = (ZoomApi) orientation;
                    int rotation;
                    try {
                        // The rotation is read from the default display through the window
                        // service.
                        rotation = ((WindowManager) zoomApi.host.context.getSystemService("window"))
                                .getDefaultDisplay()
                                .getRotation();
                    } catch (NullPointerException e) {
                        // A null host, context or service anywhere in the chain surfaces as this
                        // IllegalStateException and its message, which the outer catch then wraps.
                        throw new IllegalStateException("startListeningForDeviceOrientationChange must first be called to subscribe to device orientation changes in order to retrieve default rotation.");
                    }
                    // Display rotations are small ints, such as 1 for a quarter turn, and are
                    // boxed as Long for the reply.
                    result.add(0, Long.valueOf(rotation));
                } catch (Throwable t) {
                    result = PigeonApi.wrapError(t);
                }
    
                reply.reply(result);
                break;
            case 7:
                PigeonApi.SetterBinding setterBinding = (PigeonApi.SetterBinding) target;
                result = new ArrayList<>();
                list = (ArrayList<?>) message;
                number = (Number) list.get(0);
                secondNumber = (Number) list.get(1);
    
                try {
                    Long id = number == null ? null : Long.valueOf(number.longValue());
                    Long source = secondNumber == null ? null : Long.valueOf(secondNumber.longValue());
                    ((Setter) setterBinding).set(id, source);
                    result.add(0, null);
                } catch (Throwable t) {
                    result = PigeonApi.wrapError(t);
                }
    
                reply.reply(result);
                break;
            case 8:
                Lookup lookup = (Lookup) target;
                result = new ArrayList<>();
                list = (ArrayList<?>) message;
                number = (Number) list.get(0);
    
                try {
                    Long id = number == null ? null : Long.valueOf(number.longValue());
                    // Whatever find returns, null included, becomes the reply value.
                    result.add(0, lookup.find(id));
                } catch (Throwable t) {
                    result = PigeonApi.wrapError(t);
                }
    
                reply.reply(result);
                break;
            case 9:
                PigeonApi.ValueBinding valueBinding = (PigeonApi.ValueBinding) target;
                result = new ArrayList<>();
                list = (ArrayList<?>) message;
                number = (Number) list.get(0);
                PigeonApi.Value value = (PigeonApi.Value) list.get(1);
    
                try {
                    Long id = number == null ? null : Long.valueOf(number.longValue());
                    // The second message element is passed unchanged to the transformer together
                    // with the widened id.
                    resultObject = ((Transformer) valueBinding).transform(id, value);
                    result.add(0, resultObject);
                } catch (Throwable t) {
                    result = PigeonApi.wrapError(t);
                }
    
                reply.reply(result);
                break;
            case 10:
                PigeonApi.RecordingBinding recordingBinding = (PigeonApi.RecordingBinding) target;
                result = new ArrayList<>();
                list = (ArrayList<?>) message;
                number = (Number) list.get(0);
    
                try {
                    Long id = number == null ? null : Long.valueOf(number.longValue());
                    // The value returned by start for this id is what the reply carries.
                    result.add(0, ((RecordingApi) recordingBinding).start(id));
                } catch (Throwable t) {
                    result = PigeonApi.wrapError(t);
                }
    
                reply.reply(result);
                break;
            case 11:
                PigeonApi.TextureBinding textureBinding = (PigeonApi.TextureBinding) target;
                result = new ArrayList<>();
                list = (ArrayList<?>) message;
                number = (Number) list.get(0);
    
                try {
                    Long key = number == null ? null : Long.valueOf(number.longValue());
                    Object instance = ((Textures) textureBinding).instanceManager.get(key);
                    Objects.requireNonNull(instance);
                    // The stored instance must be an ObjectRegistry. Its handle is unwrapped to
                    // the Texture whose descriptor id is returned.
                    ObjectRegistry ref = (ObjectRegistry) instance;
                    Texture texture = (Texture) ObjectRegistry.unwrap(ref.handle);
                    resultObject = Long.valueOf(texture.descriptor().getId());
                    result.add(0, resultObject);
                } catch (Throwable t) {
                    result = PigeonApi.wrapError(t);
                }
    
                reply.reply(result);
                break;
            case 12:
                Previews preview = (Previews) target;
                result = new ArrayList<>();
                list = (ArrayList<?>) message;
                number = (Number) list.get(0);
                PigeonApi.SizeMessage sizeMessage = (PigeonApi.SizeMessage) list.get(1);
    
                try {
                    Long id = number == null ? null : Long.valueOf(number.longValue());
                    // The width and height are narrowed with intValue. A null SizeMessage or a
                    // null dimension throws a NullPointerException, which the catch wraps.
                    Size size = new Size(sizeMessage.width.intValue(), sizeMessage.height.intValue());
                    resultObject = new SizeHolder(size);
                    // Unboxing a null id throws a NullPointerException here, before anything is
                    // added to the instance manager.
                    long longValue = id;
                    // The new SizeHolder is registered under the caller's id, and the reply only
                    // confirms success.
                    preview.instanceManager.add(longValue, (SizeHolder) resultObject);
                    result.add(0, null);
                } catch (Throwable t) {
                    result = PigeonApi.wrapError(t);
                }
    
                reply.reply(result);
                break;
            case 13:
                PigeonApi.HandleBinding handleBinding = (PigeonApi.HandleBinding) target;
                result = new ArrayList<>();
                list = (ArrayList<?>) message;
                number = (Number) list.get(0);
    
                try {
                    Long id = number == null ? null : Long.valueOf(number.longValue());
                    result.add(0, ((Finder) handleBinding).find(id));
                } catch (Throwable t) {
                    result = PigeonApi.wrapError(t);
                }
    
                reply.reply(result);
                break;
            case 16:
                result = new ArrayList<>();
                list = (ArrayList<?>) message;
                String request = (String) list.get(0);
                CoreApi.Mode mode = (CoreApi.Mode) list.get(1);
                // ResultReply keeps both the result list and the reply, so the completion listener
                // can fill and send them after this method returns.
                ResultReply callback = new ResultReply(result, reply);
                Helper helper = (Helper) target;
                CompletionSource completionSource = new CompletionSource<>();
                // The helper runs on the Firebase cached thread pool and settles completionSource
                // when it finishes.
                FlutterFirebasePlugin.cachedThreadPool.execute(
                        new HelperTask(helper, mode, request, completionSource, 1));
                CompleteListener completeListener = new CompleteListener(16, callback);
                // A Play Services task still notifies listeners added after it completes, so
                // attaching the listener after execute cannot miss the result.
                completionSource.task.addOnCompleteListener(completeListener);
                // No reply is sent here; it comes from the completion listener.
                break;
            case 17:
                result = new ArrayList<>();
                list = (ArrayList<?>) message;
                String key = (String) list.get(0);
                // This local kind shadows the field and holds the listener kind decoded from the
                // message. An index outside the enum's ordinals throws
                // ArrayIndexOutOfBoundsException.
                ListenerRegistry.Kind kind = ListenerRegistry.Kind.values()[((Integer) list.get(1)).intValue()];
                List arguments = (List) list.get(2);
                Listener listener = (Listener) ((Registry) target).listeners.get(key);
                // This case has no try block, so a missing listener, a bad cast or a bad index
                // throws out of onMethodCall without sending any reply.
                Objects.requireNonNull(listener);
                listener.dispatch(kind, arguments);
                result.add(0, null);
                reply.reply(result);
                break;
            case 20:
                ImageSource source = (ImageSource) target;
                result = new ArrayList<>();
    
                try {
                    resultObject = source.read();
                    result.add(0, resultObject);
                } catch (Throwable t) {
                    // Image-picker failures use that API's own error wrapper, so the error list
                    // follows its format.
                    result = ImagePickerTypes.wrapError(t);
                }
    
                reply.reply(result);
                break;
            case 21:
                Storage storage = (Storage) target;
                result = new ArrayList<>();
    
                try {
                    // getExternalFilesDir(null) returns the app-specific external directory, or
                    // null when shared storage is unavailable. In that case the reply value is a
                    // null path.
                    resultObject = storage.context.getExternalFilesDir(null);
                    File directory = (File) resultObject;
                    String path = (directory != null) ? directory.getAbsolutePath() : null;
                    result.add(0, path);
                } catch (Throwable t) {
                    result = StorageErrors.wrapError(t);
                }
    
                reply.reply(result);
                break;
            case 22:
                Files files = (Files) target;
                result = new ArrayList<>();
                list = (ArrayList<?>) message;
                String filepath = (String) list.get(0);
    
                try {
                    // The file path from the message is passed to read as is, and its result
                    // becomes the reply value.
                    resultObject = files.read(filepath);
                    result.add(0, resultObject);
                } catch (Throwable t) {
                    result = FileErrors.wrapError(t);
                }
    
                reply.reply(result);
                break;
            case 23:
                CookieApi cookieApi = (CookieApi) target;
                result = new ArrayList<>();
                list = (ArrayList<?>) message;
                number = (Number) list.get(0);
    
                try {
                    Long id = number == null ? null : Long.valueOf(number.longValue());
                    // CookieManager.getInstance returns the process-wide cookie manager, which is
                    // handed to the handler together with the id.
                    CookieManager cookieManager = CookieManager.getInstance();
                    // A null id fails while unboxing, so setCookie is not called and the error is
                    // wrapped.
                    long longValue = id;
                    cookieApi.handler.setCookie(longValue, cookieManager);
                    result.add(0, null);
                } catch (Throwable t) {
                    result = HttpAuthErrors.wrapError(t);
                }
    
                reply.reply(result);
                break;
            case 24:
                HttpAuthApi httpAuthApi = (HttpAuthApi) target;
                result = new ArrayList<>();
                list = (ArrayList<?>) message;
                number = (Number) list.get(0);
                String username = (String) list.get(1);
                String password = (String) list.get(2);
    
                try {
                    Long id = number == null ? null : Long.valueOf(number.longValue());
                    // The pending HttpAuthHandler is found by id. proceed answers the challenge
                    // with the username and password taken from the message.
                    HttpAuthHandler handler = (HttpAuthHandler) httpAuthApi.handles.get(id);
                    Objects.requireNonNull(handler);
                    handler.proceed(username, password);
                    result.add(0, null);
                } catch (Throwable t) {
                    result = HttpAuthErrors.wrapError(t);
                }
    
                reply.reply(result);
                break;
            case 25:
                PermissionApi permissionApi = (PermissionApi) target;
                result = new ArrayList<>();
                list = (ArrayList<?>) message;
                number = (Number) list.get(0);
    
                try {
                    Long id = number == null ? null : Long.valueOf(number.longValue());
                    PermissionRequest permissionRequest = (PermissionRequest) permissionApi.requests.get(id);
                    Objects.requireNonNull(permissionRequest);
                    // The pending permission request found by id is denied. An id with no request
                    // produces an error reply.
                    permissionRequest.deny();
                    result.add(0, null);
                } catch (Throwable t) {
                    result = HttpAuthErrors.wrapError(t);
                }
    
                reply.reply(result);
                break;
            default:
                HttpAuthCallbackApi httpAuthCallbackApi = (HttpAuthCallbackApi) target;
                result = new ArrayList<>();
                list = (ArrayList<?>) message;
                number = (Number) list.get(0);
                // This Boolean is stored exactly as received, so a null in the message leaves
                // enabled null.
                Boolean soundsState = (Boolean) list.get(1);
                
                try {
                    Long id = number == null ? null : Long.valueOf(number.longValue());
                    HttpAuthCallbackApi.CallbackState state =
                            (HttpAuthCallbackApi.CallbackState) httpAuthCallbackApi.callbacks.get(id);
                    // The callback state must already be registered under the id, otherwise the
                    // NullPointerException becomes an error reply.
                    Objects.requireNonNull(state);
                    state.enabled = soundsState;
                    result.add(0, null);
                } catch (Throwable t) {
                    result = HttpAuthErrors.wrapError(t);
                }
    
                reply.reply(result);
        }
    }
    
    @Override
    public void onComplete(Task task) {
        HashMap cache = Helper.cache;
        // The value of task.m() picks the branch: true calls success(), and anything else passes
        // task.h() to error().
        boolean ok = task.m();
        CoreApi.VoidResult callback = (CoreApi.VoidResult) target;
        if (ok) {
            callback.success();
        } else {
            callback.error(task.h());
        }
    }


    /**
     * The kind must be one of the values the callbacks switch on, and target must have the type
     * that kind's branches cast to.
     */
    public ChannelHandler(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    public ChannelHandler(ResultSource target, Type type) {
        // Produces a kind 2 handler, whose getResult reads from the given ResultSource.
        this(2, target);
    }

    public ChannelHandler(Environment environment, String exception) {
        // Produces a kind 19 handler whose target is the exception text, which handleMessage
        // reports for messages that are not lists.
        this(19, exception);
    }
}
