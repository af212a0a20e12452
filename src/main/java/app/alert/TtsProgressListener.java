/*
 * Forwards TextToSpeech progress to VoiceAssistant.HANDLER. Completion and both onError overloads
 * post the same UtteranceEndTask(5, id), so success and failure end an utterance the same way, and
 * onStart does nothing.
 */
package app.alert;

import android.speech.tts.UtteranceProgressListener;

/** TTS 발화 종료·오류를 메인 스레드로 넘긴다. */
public final class TtsProgressListener extends UtteranceProgressListener {
    @Override
    public final void onDone(String id) {
        VoiceAssistant.HANDLER.post(new UtteranceEndTask(5, id));
    }

    @Override
    public final void onError(String id) {
        VoiceAssistant.HANDLER.post(new UtteranceEndTask(5, id));
    }

    @Override
    public final void onStart(String id) {
    }

    @Override
    public final void onError(String id, int errorCode) {
        VoiceAssistant.HANDLER.post(new UtteranceEndTask(5, id));
    }

}
