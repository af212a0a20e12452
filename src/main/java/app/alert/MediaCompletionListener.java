/*
 * Handles completion of a voice-clip MediaPlayer. It releases the shared player only if it is
 * still this one, then signals done only if playbackId equals the current
 * VoiceAssistant.generation, so superseded playbacks finish silently.
 */
package app.alert;

import android.media.MediaPlayer;

public final class MediaCompletionListener implements MediaPlayer.OnCompletionListener {
    public final int playbackId;
    public final SpeakDoneCallback callback;

    public MediaCompletionListener(int playbackId, SpeakDoneCallback speakDoneCallback) {
        this.playbackId = playbackId;
        this.callback = speakDoneCallback;
    }

    @Override // android.media.MediaPlayer.OnCompletionListener
    public final void onCompletion(MediaPlayer mp) {
        if (VoiceAssistant.player == mp) {
            VoiceAssistant.releasePlayer();
        }
        if (this.playbackId == VoiceAssistant.generation) {
            this.callback.invoke();
        }
    }
}
