/*
 * Handles a clip playback error by logging the file and codes and releasing the shared player if
 * it is still this one. It then falls back to speaking the clip's sentence with the same playback
 * id and callback.
 */
package app.alert;

import android.media.MediaPlayer;
import android.util.Log;

public final class MediaErrorListener implements MediaPlayer.OnErrorListener {
    public final VoiceClip clip;
    public final int playbackId;
    public final SpeakDoneCallback callback;

    public MediaErrorListener(VoiceClip voiceClip, int playbackId, SpeakDoneCallback speakDoneCallback) {
        this.clip = voiceClip;
        this.playbackId = playbackId;
        this.callback = speakDoneCallback;
    }

    @Override // android.media.MediaPlayer.OnErrorListener
    public final boolean onError(MediaPlayer mp, int what, int extra) {
        VoiceClip voiceClip = this.clip;
        Log.w("EqVoice", "녹음 음성 재생 오류(" + voiceClip.file + ", " + what + '/' + extra + ") — 기기 음성 합성으로 대신합니다");
        if (VoiceAssistant.player == mp) {
            VoiceAssistant.releasePlayer();
        }
        // Both branches return true, marking the error handled so MediaPlayer does not also call
        // its completion listener; a stale generation gets neither fallback nor callback.
        if (this.playbackId == VoiceAssistant.generation) {
            VoiceAssistant.speak(voiceClip.sentence, this.playbackId, this.callback);
            return true;
        }
        return true;
    }
}
