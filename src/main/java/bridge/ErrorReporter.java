package bridge;

import android.util.Log;

import messaging.BinaryMessenger;
import webview.InstanceManager;

/**
 * WebView 플러그인 채널들의 등록기: 메시지를 보낼 메신저, Dart 쪽이 아는 인스턴스의 관리자,
 * 채널 코덱을 함께 둔다.
 */
public final class ErrorReporter {

    public final Object messenger;
    public final Object instanceManager = new InstanceManager();
    private final t4.l_2 codec = new t4.l_2();

    public ErrorReporter(BinaryMessenger messenger) {
        this.messenger = messenger;
    }

    public t4.l_2 getCodec() {
        return codec;
    }

    /** 답이 실패로 오면 그 오류를 로그로 남긴다. */
    public static void report(Throwable error) {
        Log.e("PigeonProxyApiRegistrar", error.getClass().getSimpleName() + ", Message: " + error.getMessage(), error);
    }
}
