/*
 * Runs one of two jobs, chosen by which constructor built the task, with owner and target changing
 * type accordingly. Kind 0 delivers a Wi-Fi search result at most once per shared AtomicBoolean.
 * Kind 1 forwards WebViewClient.doUpdateVisitedHistory over a Pigeon channel to the Flutter side,
 * but only while the wrapper is registered in the instance manager.
 */
package app.alert;

import android.webkit.WebView;

import java.util.concurrent.atomic.AtomicBoolean;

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

public final class WebViewHistoryTask implements Runnable {
    /**
     * For kind 1 this is the isReload flag of doUpdateVisitedHistory; for kind 0 it is handed to
     * invoke unchanged.
     */
    public final boolean doUpdate;
    public final String url;
    public final Object target;
    public final Object owner;
    // 0 hands the result off once, 1 reports a visited-history update.
    public final int kind;

    /**
     * Wi-Fi handoff form: owner holds the shared flag and target receives doUpdate and url.
     */
    public WebViewHistoryTask(AtomicBoolean atomicBoolean, WifiSearchTask wifiSearchTask, boolean doUpdate, String url) {
        this.kind = 0;
        this.owner = atomicBoolean;
        this.target = wifiSearchTask;
        this.doUpdate = doUpdate;
        this.url = url;
    }

    /**
     * WebView form; url comes before doUpdate here, the reverse of the other constructor.
     */
    public WebViewHistoryTask(ErrorCodes errorCodes, WebView webView, String url, boolean doUpdate) {
        this.kind = 1;
        this.owner = errorCodes;
        this.target = webView;
        this.url = url;
        this.doUpdate = doUpdate;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                AtomicBoolean alreadyPosted = (AtomicBoolean) this.owner;
                WifiSearchTask handoff = (WifiSearchTask) this.target;
                // Several tasks may share one flag. Only the first to run calls invoke, and
                // later ones do nothing.
                if (alreadyPosted.compareAndSet(false, true)) {
                    handoff.invoke(this.doUpdate, this.url);
                    return;
                }
                return;
            // Every kind other than 0 reports doUpdateVisitedHistory: if the wrapper is
            // registered, a new channel sends the wrapper, WebView, url and reload flag in that
            // order; otherwise nothing is sent.
            default:
                ErrorCodes errorCodes = (ErrorCodes) this.owner;
                WebView webViewArg = (WebView) this.target;
                String urlArg = this.url;
                WebViewHost host = errorCodes.host;
                MapOptionMapper map = new MapOptionMapper(16);
                ErrorReporter reporter = host.registrar;
                if (!((InstanceManager) reporter.instanceManager).containsInstance(errorCodes)) {
                    new PigeonError("missing-instance-error", "Callback to `WebViewClient.doUpdateVisitedHistory` failed because native instance was not in the instance manager.", "");
                } else {
                    PigeonChannel pigeonChannel = new PigeonChannel((BinaryMessenger) reporter.messenger, "dev.flutter.pigeon.webview_flutter_android.WebViewClient.doUpdateVisitedHistory", reporter.getCodec(), null);
                    pigeonChannel.send(CollectionsKt.listOf(errorCodes, webViewArg, urlArg, this.doUpdate), new ReplyCallback(26, map));
                }
                return;
        }
    }
}
