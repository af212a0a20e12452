/*
 * Deferred step run after speech. The stored generation is compared with
 * VoiceAssistant.generation, so any cancel that raised the counter after construction turns the
 * callback into a no-op. The payload holds either the completion Function0 or the text, and each
 * mode casts it back.
 */
package app.alert;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * mode 0: 세대가 그대로면 완료 콜백을 부른다.
 * mode 1: 문장이 없으면 낮춘 음량을 되돌리고, 있으면 그 문장을 발화한다.
 */
public final class SpeakDoneCallback implements Function0 {
    public final int mode;
    public final int generation;
    public final Object payload;

    public SpeakDoneCallback(int generation, Function0 onDone) {
        this.mode = 0;
        this.generation = generation;
        this.payload = onDone;
    }

    public SpeakDoneCallback(String text, int generation) {
        this.mode = 1;
        this.payload = text;
        this.generation = generation;
    }

    @Override
    public final Object invoke() {
        switch (this.mode) {
            case 0:
                Function0 finish = (Function0) this.payload;
                // For example, a callback built with generation 4 does nothing if cancel has since
                // raised the counter to 5.
                if (this.generation == VoiceAssistant.generation) {
                    finish.invoke();
                }
                return Unit.INSTANCE;
            default:
                String text = (String) this.payload;
                if (text == null) {
                    // restoreVolumeIfCurrent checks the generation itself, so a stale callback
                    // with null text also does nothing.
                    VoiceAssistant.restoreVolumeIfCurrent(this.generation);
                } else {
                    // speak returns early on a stale generation, so a callback from an old run
                    // stays silent.
                    VoiceAssistant.speak(text, this.generation, new WifiScanTask(this.generation));
                }
                return Unit.INSTANCE;
        }
    }

}
