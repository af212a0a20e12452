/*
 * Runs one of several deferred jobs chosen by kind, reading its four Object slots with different
 * types per case. Kind 0 runs a silent install and reports a thrown failure to the callback. Kind
 * 1 runs a Wi-Fi action and posts its reply to the controller's handler. Kind 2 builds a
 * recognizer and posts the boolean outcome. Kind 3 forwards an error to a delegate callback. The
 * remaining kinds forward WebViewClient events over Pigeon message channels to the Flutter side,
 * but only while the client wrapper is still registered.
 */
package app.alert;

import android.content.Context;
import android.net.http.SslError;
import android.os.Message;
import android.util.Log;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import java.io.File;
import java.io.Serializable;
import java.util.List;

import app.mapoption.MapOptionMapper;
import bridge.ErrorReporter;
import channel.PigeonChannel;
import dispatch.ResultCallback;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import messaging.BinaryMessenger;
import results.ResultAdapter;
import install.Installer;
import webview.ErrorCodes;
import webview.InstanceManager;
import webview.PigeonError;
import webview.ReplyCallback;
import webview.WebViewHost;

public final class DispatchTask implements Runnable {
    // Selects which task run() performs.
    public final int kind;
    /**
     * Meaning depends on kind: the installer, the Wi-Fi action, the recognition controller, the
     * result wrapper, or the WebViewClient wrapper whose events are forwarded.
     */
    public final Object owner;
    /**
     * This slot and the next two carry case arguments in the order each case casts them; a value
     * of the wrong type surfaces as a ClassCastException inside run().
     */
    public final Object first;
    public final Object second;
    public final Object third;

    public DispatchTask(Object owner, Object first, Object second, Object third, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            // Only when installSilently throws does this case report back itself, logging the
            // exception type and message and invoking the callback with FALSE and "failed".
            case 0:
                Installer installer = (Installer) this.owner;
                Context contextRef = (Context) this.first;
                File apk = (File) this.second;
                AlertCallback callbackRef = (AlertCallback) this.third;
                try {
                    installer.installSilently(contextRef, apk, callbackRef);
                    return;
                } catch (Exception exc) {
                    Log.w("EqUpdate", "무인 설치 실패: " + exc.getClass().getSimpleName() + " " + exc.getMessage());
                    callbackRef.invoke(Boolean.FALSE, "failed");
                    return;
                }
            case 1:
                Function0 action = (Function0) this.owner;
                // first is the fallback reply: the action's return value replaces it on success,
                // so if the action throws, the callback receives the value passed as first.
                Object errorReply = (Serializable) this.first;
                WifiController wifiController = (WifiController) this.second;
                Function1 callback = (Function1) this.third;
                try {
                    errorReply = action.invoke();
                } catch (Exception exc2) {
                    Log.w("EqWifi", "Wi-Fi 작업 실패: " + exc2.getClass().getSimpleName());
                }
                // The reply is posted to the controller's handler, so the callback runs on that
                // handler's thread, not on the thread running this task.
                wifiController.handler.post(new BackgroundTask(callback, 2, errorReply));
                return;
            case 2:
                VoiceRecognitionController recognitionController = (VoiceRecognitionController) this.owner;
                String modelPath = (String) this.first;
                List supported = (List) this.second;
                ResultAdapter result = (ResultAdapter) this.third;
                // Catching Throwable covers Errors from recognizer setup too; ok stays false for
                // those, and the outcome is posted to mainHandler in every case.
                boolean ok = false;
                try {
                    ok = recognitionController.initRecognizer(new File(modelPath), supported);
                } catch (Throwable th) {
                    Log.w("EqVoiceAssist", "인식기 만들기 실패: " + th.getClass().getSimpleName());
                }
                recognitionController.mainHandler.post(new BooleanCallbackTask(result, ok));
                return;
            case 3:
                ResultCallback resultCallback = (ResultCallback) this.owner;
                String code = (String) this.first;
                String message = (String) this.second;
                Object details = this.third;
                // The error goes to the wrapper's delegate on whatever thread runs this task, so
                // where this task is posted decides the thread the error is delivered on.
                ResultCallback delegate = (ResultCallback) resultCallback.delegate;
                delegate.error(code, message, details);
                return;
            // Cases 4 to 6 and the default share one shape: if the wrapper is in the instance
            // manager, a fresh channel named after the callback sends the wrapper, the WebView and
            // two event arguments as one list in that order; otherwise nothing is sent.
            case 4:
                ErrorCodes errorCodes = (ErrorCodes) this.owner;
                WebView webViewArg = (WebView) this.first;
                Message dontResendArg = (Message) this.second;
                Message resendArg = (Message) this.third;
                WebViewHost host = errorCodes.host;
                MapOptionMapper map = new MapOptionMapper(16);
                ErrorReporter reporter = host.registrar;
                if (!((InstanceManager) reporter.instanceManager).containsInstance(errorCodes)) {
                    new PigeonError("missing-instance-error", "Callback to `WebViewClient.onFormResubmission` failed because native instance was not in the instance manager.", "");
                } else {
                    PigeonChannel pigeonChannel = new PigeonChannel((BinaryMessenger) reporter.messenger, "dev.flutter.pigeon.webview_flutter_android.WebViewClient.onFormResubmission", reporter.getCodec(), null);
                    // The list order must match the receiving onFormResubmission handler: wrapper,
                    // WebView, dontResend message, resend message.
                    pigeonChannel.send(CollectionsKt.listOf(errorCodes, webViewArg, dontResendArg, resendArg), new ReplyCallback(23, map));
                }
                return;
            // Same flow for onReceivedSslError; the SslErrorHandler itself goes over the channel
            // as an argument rather than being answered here.
            case 5:
                ErrorCodes errorCodes2 = (ErrorCodes) this.owner;
                WebView webViewArg2 = (WebView) this.first;
                SslErrorHandler handlerArg = (SslErrorHandler) this.second;
                SslError errorArg = (SslError) this.third;
                WebViewHost host2 = errorCodes2.host;
                MapOptionMapper map2 = new MapOptionMapper(16);
                ErrorReporter reporter2 = host2.registrar;
                if (!((InstanceManager) reporter2.instanceManager).containsInstance(errorCodes2)) {
                    new PigeonError("missing-instance-error", "Callback to `WebViewClient.onReceivedSslError` failed because native instance was not in the instance manager.", "");
                } else {
                    PigeonChannel pigeonChannel2 = new PigeonChannel((BinaryMessenger) reporter2.messenger, "dev.flutter.pigeon.webview_flutter_android.WebViewClient.onReceivedSslError", reporter2.getCodec(), null);
                    pigeonChannel2.send(CollectionsKt.listOf(errorCodes2, webViewArg2, handlerArg, errorArg), new ReplyCallback(24, map2));
                }
                return;
            // Same flow for onReceivedRequestError, carrying the request and its WebResourceError.
            case 6:
                ErrorCodes errorCodes3 = (ErrorCodes) this.owner;
                WebView webViewArg3 = (WebView) this.first;
                WebResourceRequest requestArg = (WebResourceRequest) this.second;
                WebResourceError errorArg2 = (WebResourceError) this.third;
                WebViewHost host3 = errorCodes3.host;
                MapOptionMapper map3 = new MapOptionMapper(16);
                ErrorReporter reporter3 = host3.registrar;
                if (!((InstanceManager) reporter3.instanceManager).containsInstance(errorCodes3)) {
                    new PigeonError("missing-instance-error", "Callback to `WebViewClient.onReceivedRequestError` failed because native instance was not in the instance manager.", "");
                } else {
                    PigeonChannel pigeonChannel3 = new PigeonChannel((BinaryMessenger) reporter3.messenger, "dev.flutter.pigeon.webview_flutter_android.WebViewClient.onReceivedRequestError", reporter3.getCodec(), null);
                    pigeonChannel3.send(CollectionsKt.listOf(errorCodes3, webViewArg3, requestArg, errorArg2), new ReplyCallback(20, map3));
                }
                return;
            // Any kind not matched above lands here and is treated as onReceivedHttpError, so the
            // third slot must hold a WebResourceResponse.
            default:
                ErrorCodes errorCodes4 = (ErrorCodes) this.owner;
                WebView webViewArg4 = (WebView) this.first;
                WebResourceRequest requestArg2 = (WebResourceRequest) this.second;
                WebResourceResponse errorArg3 = (WebResourceResponse) this.third;
                WebViewHost host4 = errorCodes4.host;
                MapOptionMapper map4 = new MapOptionMapper(16);
                ErrorReporter reporter4 = host4.registrar;
                if (!((InstanceManager) reporter4.instanceManager).containsInstance(errorCodes4)) {
                    new PigeonError("missing-instance-error", "Callback to `WebViewClient.onReceivedHttpError` failed because native instance was not in the instance manager.", "");
                } else {
                    PigeonChannel pigeonChannel4 = new PigeonChannel((BinaryMessenger) reporter4.messenger, "dev.flutter.pigeon.webview_flutter_android.WebViewClient.onReceivedHttpError", reporter4.getCodec(), null);
                    pigeonChannel4.send(CollectionsKt.listOf(errorCodes4, webViewArg4, requestArg2, errorArg3), new ReplyCallback(13, map4));
                }
                return;
        }
    }
}
