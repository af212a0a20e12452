package app.alert;

/** 듣기 세션 하나. 두 플래그는 메인 스레드가 쓰고 작업 스레드가 읽는다. */
public final class ListenSession {
    public final int id;
    public final int timeoutMs;
    public final int noSpeechMs;
    public volatile boolean cancelled;
    public volatile boolean finishRequested;

    public ListenSession(int id, int timeoutMs, int noSpeechMs) {
        this.id = id;
        this.timeoutMs = timeoutMs;
        this.noSpeechMs = noSpeechMs;
    }
}
