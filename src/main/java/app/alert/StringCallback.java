/*
 * Function0 that acts as a deferred call into a VoiceRecognitionController. On invoke it passes
 * the text fixed at construction to the settings or prefs callback, picked by mode, and always
 * returns Unit.INSTANCE.
 */
package app.alert;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/** 컨트롤러의 문자열 콜백을 부른다(mode 0·1: settings, 그 밖: prefs). */
public final class StringCallback implements Function0 {
    public final int mode;
    public final VoiceRecognitionController controller;
    public final String text;

    public StringCallback(VoiceRecognitionController voiceRecognitionController, String text, int mode) {
        this.mode = mode;
        this.controller = voiceRecognitionController;
        this.text = text;
    }

    @Override
    public final Object invoke() {
        switch (this.mode) {
            case 0:
                // The text is forwarded unchecked, so a null text reaches the callback as null.
                this.controller.settings.invoke(this.text);
                break;
            case 1:
                this.controller.settings.invoke(this.text);
                break;
            default:
                this.controller.prefs.invoke(this.text);
                break;
        }
        return Unit.INSTANCE;
    }

}
