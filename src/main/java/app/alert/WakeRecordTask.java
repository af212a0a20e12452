/*
 * Mode 0 runs wake-word capture for one RecognizerState on whatever thread calls run. Other modes
 * report that capture's failure on the controller's main handler. Mode 0 opens a 16 kHz mono PCM
 * recorder, publishes it in the state, starts it and hands it to a VoiceSession. The finally block
 * then stops and releases the recorder and any session stream. The failure task clears
 * recordSession and sends wake_failed only if that session is still current.
 */
package app.alert;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

import com.k2fsa.sherpa.onnx.OnlineRecognizer;

/** 호출어 대기 녹음 작업(mode 0)과, 같은 세션의 대기 실패 통지(그 밖의 mode). */
public final class WakeRecordTask implements Runnable {
    public final int mode;
    public final VoiceRecognitionController controller;
    public final RecognizerState state;

    public WakeRecordTask(VoiceRecognitionController voiceRecognitionController, RecognizerState recordState, int mode) {
        this.mode = mode;
        this.controller = voiceRecognitionController;
        this.state = recordState;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                int minBuffer;
                AudioRecord recorder;
                final VoiceRecognitionController controller = this.controller;
                final RecognizerState recordState = this.state;
                // A session stopped before the task ran skips all work, including the failure
                // report.
                if (recordState.stopped) {
                    return;
                }
                OnlineRecognizer recognizer = controller.recognizer;
                if (recognizer == null) {
                    controller.mainHandler.post(new WakeRecordTask(controller, recordState, 1));
                    return;
                }
                int sampleRate = 16000;
                // The 12800-byte floor is 0.4 s of 16 kHz 16-bit mono audio.
                minBuffer = AudioRecord.getMinBufferSize(16000, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
                VoiceSession[] wrapperHolder = new VoiceSession[1];
                recorder = null;
                try {
                    AudioRecord ar = new AudioRecord(
                            MediaRecorder.AudioSource.VOICE_RECOGNITION,
                            sampleRate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, Math.max(minBuffer, 12800));
                    recorder = ar;
                    // AudioRecord can be constructed without becoming initialized, so that state
                    // is turned into an exception for the catch to report.
                    if (ar.getState() != AudioRecord.STATE_INITIALIZED) {
                        throw new IllegalStateException("record init");
                    }
                    // The recorder is published before the second stopped check. A return here
                    // still goes through finally, which releases it.
                    recordState.recorder = recorder;
                    if (recordState.stopped) {
                        return;
                    }
                    ar.startRecording();
                    if (ar.getRecordingState()
                            != AudioRecord.RECORDSTATE_RECORDING) {
                        throw new IllegalStateException("record start");
                    }
                    wrapperHolder[0] =
                            new VoiceSession(controller, recognizer, recordState);
                    wrapperHolder[0].doorWrapper(ar);
                    return;
                } catch (Exception err) {
                    // Errors that occur once stopped is set are not reported.
                    if (!recordState.stopped) {
                        Log.w("EqVoiceAssist", "\ud638\ucd9c\uc5b4 \ub300\uae30 \uc2e4\ud328: " + err.getClass().getSimpleName());
                        controller.mainHandler.post(
                                new WakeRecordTask(controller, recordState, 1));
                    }
                } finally {
                    // 어느 경로로 끝나든 녹음기와 인식 스트림을 놓는다.
                    if (recorder != null) {
                        try {
                            // stop throws IllegalStateException on a recorder that was not
                            // properly initialized. That exception is ignored so that release
                            // still runs.
                            recorder.stop();
                        } catch (IllegalStateException e) {}
                    }
                    // The reference is cleared before release, so the state never points at a
                    // released recorder.
                    recordState.recorder = null;
                    if (recorder != null) {
                        recorder.release();
                    }
                    if (wrapperHolder[0] != null) {
                        wrapperHolder[0].getStream().release();
                    }
                }
                break;
            default:
                VoiceRecognitionController voiceRecognitionController = this.controller;
                RecognizerState session = this.state;
                // Identity check: if a newer session has replaced recordSession, a late failure
                // leaves it alone and sends nothing.
                if (voiceRecognitionController.recordSession == session) {
                    voiceRecognitionController.recordSession = null;
                    voiceRecognitionController.dataStore.invoke("wake_failed");
                }
                break;
        }
    }

}
