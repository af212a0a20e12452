/*
 * Robolectric tests for WebView event forwarding and prompt replies. The first test sends eight
 * events through the dispatch runnables and checks that nothing goes out until both sources are
 * registered in the instance manager. After that, each event goes out on its own channel with its
 * arguments in order. The second test feeds three reply payloads to a prompt result: a string
 * confirms it, null cancels it, and a failure box also cancels it.
 */
package app.alert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Message;
import android.webkit.JsPromptResult;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.mapoption.FunctionWrapper;
import app.mapoption.ResultHandler;
import bridge.ErrorReporter;
import core.EventPayload;
import webview.ErrorCodes;
import webview.InstanceManager;
import webview.WebViewHost;

@RunWith(RobolectricTestRunner.class)
public class WebViewForwardingTest {

    @Test
    public void eventsGoOutOnTheirChannelsOnlyForKnownInstances() {
        List<Object> sent = new ArrayList<>();
        // The messenger records each channel with its common prefix stripped, followed by the
        // message list; the reply is ignored.
        ErrorReporter registrar = new ErrorReporter((channel, message, reply) -> {
            sent.add(channel.replace("dev.flutter.pigeon.webview_flutter_android.", ""));
            sent.add(message);
        });
        WebViewHost host = new WebViewHost(registrar);
        ErrorCodes client = new ErrorCodes(host);
        z4.s_2 js = new z4.s_2(host);
        WebView view = new WebView(RuntimeEnvironment.getApplication());
        // Two distinct messages, so the form-resubmission event can be checked to carry both in
        // order.
        Message dontResend = Message.obtain();
        Message resend = Message.obtain();
        // Among tasks of one class the kind number picks the channel: DispatchTask 4 form
        // resubmission, 5 SSL error, 6 request error, 7 HTTP error; ActionRunnable 7 client
        // certificate, 8 request loading.
        List<Runnable> events = Arrays.asList(
                new DispatchTask(client, view, dontResend, resend, 4),
                new DispatchTask(client, view, null, null, 5),
                new DispatchTask(client, view, null, null, 6),
                new DispatchTask(client, view, null, null, 7),
                new WebViewHistoryTask(client, view, "https://a/", true),
                new ActionRunnable(client, view, null, 7),
                new ActionRunnable(client, view, null, 8),
                new BackgroundTask(js, 9, "hi"));

        events.forEach(Runnable::run);
        // Unregistered instances: no event is sent at all.
        assertEquals(List.of(), sent);

        ((InstanceManager) registrar.instanceManager).addHostCreatedInstance(client);
        ((InstanceManager) registrar.instanceManager).addHostCreatedInstance(js);
        // With both sources registered, the same runnables now send.
        events.forEach(Runnable::run);
        assertEquals(Arrays.asList(
                "WebViewClient.onFormResubmission", Arrays.asList(client, view, dontResend, resend),
                "WebViewClient.onReceivedSslError", Arrays.asList(client, view, null, null),
                "WebViewClient.onReceivedRequestError", Arrays.asList(client, view, null, null),
                "WebViewClient.onReceivedHttpError", Arrays.asList(client, view, null, null),
                "WebViewClient.doUpdateVisitedHistory", Arrays.asList(client, view, "https://a/", true),
                "WebViewClient.onReceivedClientCertRequest", Arrays.asList(client, view, null),
                "WebViewClient.requestLoading", Arrays.asList(client, view, null),
                "JavaScriptChannel.postMessage", Arrays.asList(js, "hi")), sent);
    }

    @Test
    public void promptIsConfirmedOrCancelledFromTheReply() {
        List<String> answers = new ArrayList<>();
        // The receiver is called when the prompt is finished, recording the confirmed text.
        JsPromptResult confirmed = new JsPromptResult(r -> answers.add(((JsPromptResult) r).getStringResult()));
        // A string payload confirms the prompt with that text.
        new FunctionWrapper(new ResultHandler(new web.ResultContext(new ErrorReporter(null)), 1, confirmed), 1)
                .invoke(new EventPayload("typed"));
        assertEquals(List.of("typed"), answers);
        assertTrue(confirmed.getResult());

        JsPromptResult cancelled = new JsPromptResult(r -> answers.add("cancel"));
        new FunctionWrapper(new ResultHandler(new web.ResultContext(new ErrorReporter(null)), 1, cancelled), 1)
                .invoke(new EventPayload(null));
        // A null payload cancels, so getResult is false.
        assertFalse(cancelled.getResult());
        assertTrue(org.robolectric.Shadows.shadowOf(cancelled).wasCancelled());

        JsPromptResult failed = new JsPromptResult(r -> answers.add("failed"));
        new FunctionWrapper(new ResultHandler(new web.ResultContext(new ErrorReporter(null)), 1, failed), 1)
                .invoke(new EventPayload(kotlin.ResultKt.createFailure(new IllegalStateException("no reply"))));
        // A failed Result box is handled like no answer and cancels the prompt.
        assertTrue(org.robolectric.Shadows.shadowOf(failed).wasCancelled());
    }
}
