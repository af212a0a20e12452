/*
 * Plays one recorded clip on a fresh MediaPlayer. It releases any previous player, loads the asset
 * and ties the completion and error listeners to the generation. It then prepares synchronously,
 * lowers the volume to 0.25 and arms an 8-second WakeTimeoutTask in place of any earlier one
 * before starting.
 */
package app.alert;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Handler;
import android.util.Log;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import app.helpers.Closeables;

/**
 * Plays a recorded clip from the Flutter asset bundle. If it cannot be opened or prepared,
 * clip.sentence is spoken through VoiceAssistant.speak with the same generation and done callback.
 */
public final class VoicePlayTask implements Function0 {

    public final Context context;

    public final VoiceClip clip;

    public final int generation;

    public final String voiceName;

    public VoicePlayTask(Context context, VoiceClip clip, int generation, String voiceName) {
        this.context = context;
        this.clip = clip;
        this.generation = generation;
        this.voiceName = voiceName;
    }

    @Override
    public final Object invoke() {
        Context context = this.context;
        VoiceClip clip = this.clip;
        String file = clip.file;
        int generation = this.generation;
        SpeakDoneCallback speakDoneCallback = new SpeakDoneCallback(this.voiceName, generation);
        // Any player left from an earlier clip is released before the new one is created.
        VoiceAssistant.releasePlayer();
        MediaPlayer mediaPlayer = new MediaPlayer();
        try {
            // openFd resolves the name under the Flutter asset bundle's assets/voice folder; a
            // missing or compressed asset throws and takes the fallback path.
            AssetFileDescriptor descriptor = context.getAssets().openFd("flutter_assets/assets/voice/".concat(file));
            try {
                mediaPlayer.setAudioAttributes(VoiceAssistant.AUDIO_ATTRS);
                mediaPlayer.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
            } catch (Throwable th) {
                // The descriptor is closed with the failure attached, and the error is then
                // rethrown to the outer catch.
                Closeables.closeFinally(descriptor, th);
                throw th;
            }
            // The player holds its own handle to the data, so the descriptor can be closed right
            // after setDataSource.
            descriptor.close();
            mediaPlayer.setOnCompletionListener(new MediaCompletionListener(generation, speakDoneCallback));
            mediaPlayer.setOnErrorListener(new MediaErrorListener(clip, generation, speakDoneCallback));
            mediaPlayer.prepare();
            Handler handler = VoiceAssistant.HANDLER;
            VoiceAssistant.setVolume(0.25f);
            WakeTimeoutTask previousTimeout = VoiceAssistant.timeoutTask;
            if (previousTimeout != null) {
                handler.removeCallbacks(previousTimeout);
            }
            handler.postDelayed(VoiceAssistant.timeoutTask = new WakeTimeoutTask(generation), 8000L);
            mediaPlayer.start();
            VoiceAssistant.player = mediaPlayer;
        } catch (Exception e) {
            // The half-built player is released before falling back to speech.
            mediaPlayer.release();
            Log.w("EqVoice", "녹음 음성을 열지 못함(" + file + "): " + e.getMessage() + " — 기기 음성 합성으로 대신합니다");
            VoiceAssistant.speak(clip.sentence, generation, speakDoneCallback);
        }
        return Unit.INSTANCE;
    }
}
