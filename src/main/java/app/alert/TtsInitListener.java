package app.alert;

import android.speech.tts.TextToSpeech;
import android.util.Log;

import java.util.Locale;

/**
 * Sets VoiceAssistant.ttsStatus once the engine reports. Only status 0 with an engine present
 * leads to configuration.
 */
public final class TtsInitListener implements TextToSpeech.OnInitListener {
    /** 0: VoiceAssistant's engine; 2: the voice-assist speaker's engine. */
    public final int kind;
    public final TtsSpeaker speaker;

    public TtsInitListener() {
        this(0, null);
    }

    public TtsInitListener(int kind, TtsSpeaker speaker) {
        this.kind = kind;
        this.speaker = speaker;
    }

    @Override
    public final void onInit(int initStatus) {
        if (kind == 2) {
            // Same steps against the speaker; its engine may still be null if onInit comes early.
            TextToSpeech tts = speaker.tts;
            String status = "no_engine";
            if (initStatus == TextToSpeech.SUCCESS && tts != null) {
                try {
                    int available = tts.isLanguageAvailable(Locale.KOREAN);
                    if (available == TextToSpeech.LANG_NOT_SUPPORTED) {
                        status = "not_supported";
                    } else if (available == TextToSpeech.LANG_MISSING_DATA) {
                        status = "missing_data";
                    } else {
                        tts.setLanguage(Locale.KOREAN);
                        tts.setAudioAttributes(speaker.audioAttributes);
                        tts.setOnUtteranceProgressListener(speaker.progressListener);
                        status = "ok";
                    }
                } catch (Exception e) {
                    Log.w("EqVoiceAssist", "기기 음성 합성 설정 실패: " + e.getClass().getSimpleName());
                }
            }
            speaker.status = status;
            return;
        }
        TextToSpeech engine = VoiceAssistant.tts;
        String state = "no_engine";
        if (initStatus == TextToSpeech.SUCCESS && engine != null) {
            try {
                Locale locale = Locale.KOREAN;
                int available = engine.isLanguageAvailable(locale);
                // Only LANG_NOT_SUPPORTED and LANG_MISSING_DATA count as failures. Any other result configures the Korean voice.
                if (available == TextToSpeech.LANG_NOT_SUPPORTED) {
                    state = "not_supported";
                } else if (available == TextToSpeech.LANG_MISSING_DATA) {
                    state = "missing_data";
                } else {
                    engine.setLanguage(locale);
                    engine.setAudioAttributes(VoiceAssistant.AUDIO_ATTRS);
                    engine.setOnUtteranceProgressListener(VoiceAssistant.progressListener);
                    state = "ok";
                }
            } catch (Exception e) {
                Log.w("EqVoice", "기기 음성 합성 설정 실패: " + e.getMessage());
            }
            VoiceAssistant.ttsStatus = state;
            Log.i("EqVoice", "기기 음성 합성 상태: ".concat(state));
            return;
        }
        VoiceAssistant.ttsStatus = "no_engine";
        Log.w("EqVoice", "기기 음성 합성 엔진 없음(status=" + initStatus + ")");
    }
}
