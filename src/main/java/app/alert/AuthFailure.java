package app.alert;

/** 토큰이 없거나 서버가 401 을 돌려줌. */
public final class AuthFailure implements PollResult {
    public static final AuthFailure INSTANCE = new AuthFailure();

    private AuthFailure() {
    }
}
