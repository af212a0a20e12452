package app.alert;

import android.media.AudioRecord;

import java.util.List;

import kotlin.text.Regex;

/** 녹음 세션 상태. [stopped] 가 취소 신호이고, 녹음 스레드가 종료 경로에서 녹음기를 스스로 놓는다. */
public final class RecognizerState {

    public final List<Regex> triggers;

    /** 녹음 중인 녹음기(없으면 null). */
    public volatile AudioRecord recorder;
    /**
     * Written by the stopping side and polled by the recording thread. volatile makes the change
     * visible to that thread.
     */
    public volatile boolean stopped;

    public RecognizerState(List<Regex> triggers) {
        this.triggers = triggers;
    }

}
