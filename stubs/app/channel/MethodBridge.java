/*
 * Stand-in for the Flutter engine's MethodChannel (the engine and the Dart side cannot be had
 * here). A channel is found by name; the Dart side calls the native handler through call(), which
 * runs it on the main thread, and hears what native code sends through invoke().
 */
package app.channel;

import android.os.Handler;
import android.os.Looper;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MethodBridge {

    /** The Dart side: what it answers to a native invoke goes back to the invoke's callback. */
    public interface DartSide {
        Object onInvoke(String channel, String method, Object arguments);
    }

    public static volatile DartSide dartSide;
    private static final Map<String, MethodBridge> CHANNELS = new ConcurrentHashMap<>();

    public final String name;
    private volatile Object handler;

    public MethodBridge(String name) {
        this.name = name;
        CHANNELS.put(name, this);
    }

    public static MethodBridge named(String name) {
        return CHANNELS.get(name);
    }

    public void setHandler(bridge.JsHandler handler) {
        this.handler = handler;
    }

    public void setHandler(handlers.JsHandler handler) {
        this.handler = handler;
    }

    /** Native to Dart (MethodChannel.invokeMethod). */
    public void invoke(String method, Object arguments, reply.ResultCallback callback) {
        DartSide dart = dartSide;
        Object answer = dart != null ? dart.onInvoke(name, method, arguments) : null;
        if (callback != null) {
            if (dart == null) callback.notHandled();
            else callback.reply(answer);
        }
    }

    /** Dart to native: the call reaches the registered handler on the main thread. */
    public void call(String method, Object arguments, reply.ResultCallback reply) {
        new Handler(Looper.getMainLooper()).post(() -> dispatch(method, arguments, reply));
    }

    private void dispatch(String method, Object arguments, reply.ResultCallback reply) {
        Object h = handler;
        try {
            if (h instanceof bridge.JsHandler) {
                ((bridge.JsHandler) h).handleRequest(new bridge.JsRequest(method, arguments), reply);
            } else if (h instanceof handlers.JsHandler) {
                ((handlers.JsHandler) h).onMethodCall(new handlers.JsRequest(method, arguments),
                        new results.ResultCallback() {
                            @Override public void complete(Object value) { reply.reply(value); }
                            @Override public void notImplemented() { reply.notHandled(); }
                        });
            } else {
                reply.notHandled();
            }
        } catch (Exception e) {
            reply.error("error", e.toString(), null);
        }
    }
}
