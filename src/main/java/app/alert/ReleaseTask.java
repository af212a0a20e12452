package app.alert;

import android.media.ToneGenerator;

import com.k2fsa.sherpa.onnx.OnlineRecognizer;

import java.net.HttpURLConnection;

import kr.seldalia.eqguard.AlertWatchService;

/** Runs one small action on its target, chosen by kind. */
public final class ReleaseTask implements Runnable {
    public final int kind;
    public final Object target;

    public ReleaseTask(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 6:
                // 진행 중인 연결을 끊는다. 폴링 스레드는 IOException 으로 빠져나온다.
                ((HttpURLConnection) this.target).disconnect();
                return;
            case 7:
                // 로그인이 풀린 뒤 메인 스레드에서 서비스를 멈춘다.
                ((AlertWatchService) this.target).stopSelf();
                return;
            case 9: {
                // 작업 스레드에서 인식기를 놓는다. 먼저 줄 선 모델 적재가 다시 세운 ready 도 내린다.
                VoiceRecognitionController g = (VoiceRecognitionController) this.target;
                OnlineRecognizer recognizer = g.recognizer;
                g.recognizer = null;
                g.ready = false;
                if (recognizer != null) recognizer.release();
                return;
            }
            case 10:
                // 신호음이 끝난 뒤 톤 생성기를 놓는다.
                ((ToneGenerator) this.target).release();
                return;
        }
    }
}
