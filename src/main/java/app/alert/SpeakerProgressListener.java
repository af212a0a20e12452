/*
 * Relays text-to-speech utterance callbacks to the owning TtsSpeaker. Completion and both error
 * forms post the same task, carrying the utterance id, to the speaker's main-thread handler; start
 * is ignored.
 */
package app.alert;

import android.speech.tts.UtteranceProgressListener;

public final class SpeakerProgressListener extends UtteranceProgressListener
{
  public final TtsSpeaker owner;
  
  public SpeakerProgressListener(TtsSpeaker owner) {
    super();
    this.owner = owner;
  }
  
  @Override
  public final void onStart(String utteranceId) {
  }
  
  @Override
  public final void onDone(String utteranceId) {
    TtsSpeaker  speaker = this.owner;
    // The handler runs the follow-up on the main looper instead of the thread that called back.
    speaker.mainHandler.post(new BackgroundTask(speaker, 4, utteranceId));
  }
  
  @Override
  public final void onError(String utteranceId) {
    TtsSpeaker speaker = this.owner;
    speaker.mainHandler.post(new BackgroundTask(speaker, 4, utteranceId));
  }
  
  @Override
  public final void onError(String utteranceId, int errorCode) {
    TtsSpeaker speaker = this.owner;
    speaker.mainHandler.post(new BackgroundTask(speaker, 4, utteranceId));
  }
}
