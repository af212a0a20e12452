/*
 * Wraps the platform TextToSpeech engine for spoken output and tracks what was last spoken. The
 * constructor builds assistant-speech audio attributes, a main-looper handler and the engine. If
 * engine creation throws, status becomes no_engine and tts stays null, so later calls must handle
 * a null engine. Text waits in pendingText until commitPending or stopSpeaking moves it to
 * lastSpokenText and starts a one-second cooldown. getVolumeLevels reads the music stream.
 */
package app.alert;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.speech.tts.TextToSpeech;
import android.util.Log;

import java.util.Map;

import sound.SoundCallback;

public final class TtsSpeaker
{
  public final SoundCallback settings;
  public final AudioAttributes audioAttributes;
  public final Handler mainHandler;
  /**
   * These fields are volatile so a write on one thread is seen by reads on others; pendingText
   * returns to null once committed.
   */
  public volatile String pendingText;
  public volatile long cooldownUntil;
  public int speakCount;
  public kotlin.Pair lastResult;
  public final TextToSpeech tts;
  public final AudioManager audioManager;
  public String status;
  public volatile String lastSpokenText;
  
  public final SpeakerProgressListener progressListener;
  
  public TtsSpeaker(Context context,SoundCallback prefStore) {
    this.settings = prefStore;
    
    Context appCtx = context.getApplicationContext();
    this.audioManager = (AudioManager)appCtx.getSystemService(Context.AUDIO_SERVICE);
    this.mainHandler = new Handler(Looper.getMainLooper());
    
    this.audioAttributes = (new android.media.AudioAttributes.Builder()).setUsage(AudioAttributes.USAGE_ASSISTANT).setContentType(AudioAttributes.CONTENT_TYPE_SPEECH).build();
    this.status = "pending";
    
    TextToSpeech engine;
    try {
      engine = new TextToSpeech(appCtx, new TtsInitListener(2, this));
    } catch (Exception ex) {
      this.status = "no_engine";
      Log.w("EqVoiceAssist", "기기 음성 합성 초기화 실패: ".concat(ex.getClass().getSimpleName()));
      engine = null;
    }
    this.tts = engine;
    
    this.progressListener = new SpeakerProgressListener(this);
  }
  
  public final void commitPending() {
    String pendingText = this.pendingText;
    if (pendingText == null) {
      return;
    }
    
    this.lastSpokenText = pendingText;
    // The cooldown runs on the uptime clock, which wall-clock changes do not move; e.g. uptime
    // 5000 gives cooldownUntil 6000.
    this.cooldownUntil = SystemClock.uptimeMillis() + (long)1000;
    this.pendingText = null;
  }
  
  public final void stopSpeaking() {
    // Clears the last result and commits any pending text before stopping, so an interrupted
    // utterance is still recorded as spoken.
    this.lastResult = null;
    this.commitPending();
    
    try {
      TextToSpeech engine = this.tts;
      if (engine != null) {
        engine.stop();
      }
    } catch (Exception ex) {
      Log.w("EqVoiceAssist", "기기 음성 합성 정지 실패: " + ex.getClass().getSimpleName());
    }
  }
	
	public final Map getVolumeLevels() {
		AudioManager manager = this.audioManager;
		Integer level = manager.getStreamVolume(AudioManager.STREAM_MUSIC);
		Integer max = manager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		// Both values are boxed ints read from the music stream, e.g. {level=7, max=15}.
		return kotlin.collections.MapsKt.mapOf(new kotlin.Pair[]{new kotlin.Pair("level", level), new kotlin.Pair("max", max)});
	}
}
