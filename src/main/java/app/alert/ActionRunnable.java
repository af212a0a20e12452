package app.alert;

import android.content.Context;
import android.util.Log;
import android.webkit.ClientCertRequest;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import java.io.Serializable;
import java.util.AbstractMap;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicReference;

import adapter.ResultAdapter;
import app.task.CallbackReceiver;
import app.mapoption.MapOptionMapper;
import bridge.ErrorReporter;
import channel.PigeonChannel;
import messaging.BinaryMessenger;
import webview.ErrorCodes;
import webview.InstanceManager;
import webview.PigeonError;
import webview.ReplyCallback;
import webview.WebViewHost;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;

/**
 * Each kind selects one branch. first, second and third must have the types cast in that branch.
 */
public final class ActionRunnable implements Runnable {

    public final int kind;
    public final Object first;
    public final Object second;
    public final Object third;

    public ActionRunnable(Object first, Object second, Object third, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    /**
     * Builds a kind 2 timeout action for this callback, context and receiver.
     */
    public ActionRunnable(install.Installer handlerHolder, AlertCallback callback, Context context, CallbackReceiver receiver) {
        this.kind = 2;
        this.first = callback;
        this.second = context;
        this.third = receiver;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                p.g_2 future = (p.h_2) first;
                ResultAdapter callback = (ResultAdapter) second;
                Object extras = third;
                // Stays "error" when get() throws or returns null or a code outside 1 to 5.
                String state = "error";
                try {
                    Integer code = (Integer) future.get();
                    if (code != null && code.intValue() == 1) {
                        state = "unavailable";
                    } else if (code != null && code.intValue() == 2) {
                        state = "exempt";
                    } else if (code != null && (code.intValue() == 3 || code.intValue() == 4 || code.intValue() == 5)) {
                        state = "restricted";
                    }
                } catch (Exception e) {
                    Log.w("EqAlert", "앱 최대 절전 상태 확인 실패: " + e.getMessage());
                }
                Map map;
                // Empty extras give an immutable one-entry map. Otherwise a copy keeps the
                // caller's order, and this key overrides any existing value.
                if (((Map) extras).isEmpty()) {
                    map = Collections.singletonMap("unusedAppRestrictions", state);
                } else {
                    AbstractMap copy = new LinkedHashMap<>((Map) extras);
                    copy.put("unusedAppRestrictions", state);
                    map = copy;
                }
                callback.invoke(map);
                return;
            }
            case 1: {
                AtomicReference result = (AtomicReference) first;
                WatchNotifyTask task = (WatchNotifyTask) second;
                CountDownLatch latch = (CountDownLatch) third;
                try {
                    result.set(task.invoke());
                } finally {
                    latch.countDown();
                }
                return;
            }
            case 2: {
                AlertCallback callback = (AlertCallback) first;
                Context context = (Context) second;
                CallbackReceiver receiver = (CallbackReceiver) third;
                // unregisterReceiver throws if the receiver is not registered. Any throwable is
                // swallowed so the timeout is still reported.
                try {
                    context.unregisterReceiver(receiver);
                } catch (Throwable ignored) {
                }
                callback.invoke(Boolean.FALSE, "timeout");
                return;
            }
            case 3: {
                ListenSession session = (ListenSession) first;
                VoiceRecognitionController controller = (VoiceRecognitionController) second;
                Function0 action = (Function0) third;
                // Runs only if the session is still the current one
                if (session.id == controller.generation && controller.currentSession == session) {
                    action.invoke();
                }
                return;
            }
            case 4: {
                VoiceRecognitionController controller = (VoiceRecognitionController) first;
                RecognizerState state = (RecognizerState) second;
                Function0 action = (Function0) third;
                // Skipped when the state was replaced, has stopped, or the echo guard holds.
                if (controller.recordSession == state && !state.stopped && !(Boolean) controller.ttsCallbacks.invoke()) {
                    action.invoke();
                }
                return;
            }
            case 5: {
                i2.b_2 loader = (i2.b_2) first;
                p6.d_2 loaderCallback = (p6.d_2) second;
                ThreadPoolExecutor executor = (ThreadPoolExecutor) third;
                try {
                    d1.a0_2 config = i2.a_2.f(loader.a);
                    // A missing config goes through the same catch, so the callback receives the
                    // failure and the executor is shut down.
                    if (config == null) {
                        throw new RuntimeException("EmojiCompat font provider not available on this device.");
                    }
                    q0.n_2 metadataLoader = (q0.n_2) config.b;
                    // The executor is assigned while holding the loader's lock d.
                    synchronized (metadataLoader.d) {
                        metadataLoader.f = executor;
                    }
                    ((q0.g_2) config.b).a(new q0.j_2(loaderCallback, executor));
                } catch (Throwable t) {
                    loaderCallback.x(t);
                    executor.shutdown();
                }
                return;
            }
            case 6: {
                v1.f_2 holder = (v1.f_2) first;
                String code = (String) second;
                Serializable details = (Serializable) third;
                t4.o_2 sink = holder.g;
                // While no sink is attached, the message is dropped, not queued.
                if (sink != null) {
                    sink.a(code, details, null);
                }
                return;
            }
            case 7: {
                ErrorCodes client = (ErrorCodes) first;
                WebView view = (WebView) second;
                ClientCertRequest request = (ClientCertRequest) third;
                WebViewHost api = client.host;
                MapOptionMapper reply = new MapOptionMapper(16);
                ErrorReporter registrar = api.registrar;
                if (!((InstanceManager) registrar.instanceManager).containsInstance(client)) {
                    new PigeonError("missing-instance-error",
                            "Callback to `WebViewClient.onReceivedClientCertRequest` failed because native instance was not in the instance manager.",
                            "");
                } else {
                    BinaryMessenger messenger = (BinaryMessenger) registrar.messenger;
                    t4.l_2 codec = registrar.getCodec();
                    // Sends client, view and request as one list on this channel. The reply goes
                    // to a ReplyCallback built with tag 17.
                    new PigeonChannel(messenger,
                            "dev.flutter.pigeon.webview_flutter_android.WebViewClient.onReceivedClientCertRequest",
                            codec, null).send(CollectionsKt.listOf(client, view, request), new ReplyCallback(17, reply));
                }
                return;
            }
            default: {
                ErrorCodes client = (ErrorCodes) first;
                WebView view = (WebView) second;
                WebResourceRequest request = (WebResourceRequest) third;
                WebViewHost api = client.host;
                MapOptionMapper reply = new MapOptionMapper(16);
                ErrorReporter registrar = api.registrar;
                if (!((InstanceManager) registrar.instanceManager).containsInstance(client)) {
                    new PigeonError("missing-instance-error",
                            "Callback to `WebViewClient.requestLoading` failed because native instance was not in the instance manager.",
                            "");
                } else {
                    BinaryMessenger messenger = (BinaryMessenger) registrar.messenger;
                    t4.l_2 codec = registrar.getCodec();
                    // Same as kind 7 except for the channel name, the request type and reply tag
                    // 18.
                    new PigeonChannel(messenger, "dev.flutter.pigeon.webview_flutter_android.WebViewClient.requestLoading",
                            codec, null).send(CollectionsKt.listOf(client, view, request), new ReplyCallback(18, reply));
                }
                return;
            }
        }
    }
}
