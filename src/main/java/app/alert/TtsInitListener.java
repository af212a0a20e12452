package app.alert;

import android.speech.tts.TextToSpeech;
import android.util.Log;

import java.util.Locale;

import app.log.ErrorLogger;

/**
 * Sets VoiceAssistant.ttsStatus once the engine reports. Only status 0 with an engine present
 * leads to configuration.
 */
public final class TtsInitListener implements TextToSpeech.OnInitListener {

    @Override
    public final void onInit(int initStatus) {
        TextToSpeech engine = VoiceAssistant.tts;
        String state = "no_engine";
        if (initStatus == 0 && engine != null) {
            try {
                Locale locale = Locale.KOREAN;
                int available = engine.isLanguageAvailable(locale);
                // Only -2 and -1 count as failures. Any other result configures the Korean voice.
                if (available == -2) {
                    state = "not_supported";
                } else if (available == -1) {
                    state = "missing_data";
                } else {
                    engine.setLanguage(locale);
                    engine.setAudioAttributes(VoiceAssistant.audioAttributes);
                    engine.setOnUtteranceProgressListener(VoiceAssistant.progressListener);
                    state = "ok";
                }
            } catch (Exception e) {
                ErrorLogger.logError("기기 음성 합성 설정 실패: ", e.getMessage(), "EqVoice");
            }
            VoiceAssistant.ttsStatus = state;
            Log.i("EqVoice", "기기 음성 합성 상태: ".concat(state));
            return;
        }
        VoiceAssistant.ttsStatus = "no_engine";
        Log.w("EqVoice", "기기 음성 합성 엔진 없음(status=" + initStatus + ")");
    }
}
