package sound;

import android.media.MediaPlayer;

import java.util.Collections;

import app.alert.AlertNotifier;
import app.alert.VoiceManager;
import kotlin.jvm.functions.Function1;

/** A one-argument callback chosen by kind. Kind 1 sets the siren volume; 2 to 5 send voice events. */
public final class SoundCallback implements Function1 {
    public final int kind;

    public SoundCallback(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object value) {
        switch (this.kind) {
            case 1: {
                // 사이렌 음량: 발화 중 0.25 로 낮추고 1.0 으로 되돌린다.
                MediaPlayer siren = AlertNotifier.alarmPlayer;
                if (siren != null) {
                    float volume = ((Float) value).floatValue();
                    siren.setVolume(volume, volume);
                }
                return kotlin.Unit.INSTANCE;
            }
            // 음성 도우미 이벤트: 2 발화 끝(호출 측 id), 3 중간 인식 글, 4 듣기 오류 코드, 5 호출어 뒤 명령.
            case 2:
                VoiceManager.sendEvent("onSpeakDone", Collections.singletonMap("id", value));
                return kotlin.Unit.INSTANCE;
            case 3:
                VoiceManager.sendEvent("onPartial", Collections.singletonMap("text", value));
                return kotlin.Unit.INSTANCE;
            case 4:
                VoiceManager.sendEvent("onListenError", Collections.singletonMap("code", value));
                return kotlin.Unit.INSTANCE;
            case 5:
                VoiceManager.sendEvent("onCommand", Collections.singletonMap("text", value));
                return kotlin.Unit.INSTANCE;
        }
        return kotlin.Unit.INSTANCE;
    }
}
