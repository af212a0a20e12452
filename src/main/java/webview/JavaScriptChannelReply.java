/*
 * Reuses ReplyCallback's reply handling unchanged, but names the JavaScriptChannel postMessage
 * channel in connection errors whatever the tag.
 */
package webview;

import kotlin.jvm.functions.Function1;

/**
 * JavaScriptChannel.postMessage 의 답을 받는 콜백(tag 26).
 */
public final class JavaScriptChannelReply extends ReplyCallback {

    public JavaScriptChannelReply(int tag, Function1 callback) {
        super(tag, callback);
    }

    @Override
    protected String channelName() {
        return "dev.flutter.pigeon.webview_flutter_android.JavaScriptChannel.postMessage";
    }
}
