/*
 * Function0 whose invoke branches on mode and always returns Unit.INSTANCE. Modes 0 and 1 clear
 * the controller's currentSession and pass the code no_model or record_failed to its dataStore.
 * Any other mode calls the controller's alertSink with no argument.
 */
package app.alert;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/** 인식 컨트롤러 실패 통지(mode 0: 모델 없음, 1: 녹음 실패) 또는 경보 콜백 호출. */
public final class FailureCallback implements Function0 {
    public final int mode;
    public final VoiceRecognitionController controller;

    public FailureCallback(VoiceRecognitionController voiceRecognitionController, int mode) {
        this.mode = mode;
        this.controller = voiceRecognitionController;
    }

    @Override
    public final Object invoke() {
        switch (this.mode) {
            case 0:
                VoiceRecognitionController voiceRecognitionController = this.controller;
                // The session is cleared before the code is sent, so anything dataStore triggers
                // already sees no current session.
                voiceRecognitionController.currentSession = null;
                voiceRecognitionController.dataStore.invoke("no_model");
                break;
            case 1:
                VoiceRecognitionController voiceRecognitionController2 = this.controller;
                voiceRecognitionController2.currentSession = null;
                voiceRecognitionController2.dataStore.invoke("record_failed");
                break;
            default:
                this.controller.alertSink.invoke();
                break;
        }
        return Unit.INSTANCE;
    }

}
