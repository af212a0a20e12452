package webview;

/**
 * WebView 채널 호출이 실패했을 때의 오류. code 와 details 는 Dart 쪽이 보낸 그대로 둔다.
 */
public final class PigeonError extends RuntimeException {

    public final String code;
    public final Object details;

    public PigeonError(String code, String message, Object details) {
        super(message);
        this.code = code;
        this.details = details;
    }
}
