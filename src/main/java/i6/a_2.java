package i6;

import kotlin.jvm.functions.Function1;
import webview.ReplyCallback;

/**
 * JavaScriptChannel.postMessage 의 답을 받는 콜백(tag 26), 그리고 공용 예외 도우미.
 */
public final class a_2 extends ReplyCallback {

    public a_2(int tag, Function1 callback) {
        super(tag, callback);
    }

    @Override
    protected String channelName() {
        return "dev.flutter.pigeon.webview_flutter_android.JavaScriptChannel.postMessage";
    }

    /** 일어날 수 없는 예외를 오류로 던진다. */
    public static void j(Throwable cause) {
        throw new AssertionError(cause);
    }
}
