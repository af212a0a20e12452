package app.alert;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;

import app.audio.AudioCallback;
import app.channel.MethodBridge;
import app.chars.CharFilter;
import app.check.Preconditions;
import app.collect.DefaultHotwords;
import app.common.VoiceCallback;
import app.context.ContextFolder;
import app.permission.PermissionCompat;
import app.reflect.BoundReference;
import app.sound.SoundCallback;
import app.text.StreamUtils;

public final class VoiceManager {

    public static final VoiceManager INSTANCE = new VoiceManager();
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Volatile, so a list assigned on another thread is seen by containsBlockedWord, which reads
     * it once per call.
     */
    public static volatile Object blockedKeywords = DefaultHotwords.EMPTY;
    public static MethodBridge flutterChannel;
    public static WeakReference contextRef;
    public static Context appContext;
    public static ContextFolder clips;
    public static TtsSpeaker recorder;
    public static VoiceRecognitionController voiceGuard;

    /**
     * Characters accepted by CharFilter.shouldSkip are dropped before matching, so a keyword still
     * matches when such characters sit between its letters. Null text and an empty keyword list
     * both give false.
     */
    public static final boolean containsBlockedWord(final String text) {
        if (text == null) {
            return false;
        }
        final StringBuilder builder = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            final char ch = text.charAt(i);
            if (!CharFilter.shouldSkip(ch)) {
                builder.append(ch);
            }
        }
        final String string = builder.toString();
        // Read once so a concurrent replacement cannot switch lists mid-scan.
        final Object keywords = VoiceManager.blockedKeywords;
        if (keywords != null && ((Collection) keywords).isEmpty()) {
            return false;
        }
        final Iterable iterable = (Iterable) keywords;
        final Iterator iterator = iterable.iterator();
        while (iterator.hasNext()) {
            if (StreamUtils.contains(string, (String) iterator.next())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Both this and hasRecordPermission dereference appContext without a check, so it must be set
     * first.
     */
    public static boolean hasMicrophone() {
        final Context appContext = VoiceManager.appContext;
        return appContext.getPackageManager().hasSystemFeature("android.hardware.microphone");
    }

    public static boolean hasRecordPermission() {
        final Context appContext = VoiceManager.appContext;
        return PermissionCompat.checkSelfPermission(appContext, "android.permission.RECORD_AUDIO") == 0;
    }

    public static void sendEvent(final String s, final Map map) {
        final MethodBridge flutterChannel = VoiceManager.flutterChannel;
        if (flutterChannel != null) {
            flutterChannel.invoke(s, map, null);
        }
    }

    /**
     * Created on first use and reused afterwards; getVoiceGuard follows the same lazy pattern.
     */
    public static TtsSpeaker getRecorder() {
        TtsSpeaker ttsSpeaker;
        if ((ttsSpeaker = VoiceManager.recorder) == null) {
            final Context appContext = VoiceManager.appContext;
            final SoundCallback receiver = new SoundCallback(2);
            ttsSpeaker = new TtsSpeaker(appContext, receiver);
            VoiceManager.recorder = ttsSpeaker;
        }
        return ttsSpeaker;
    }

    public static void interruptVoice() {
        // Off the main thread, this reposts itself to the main looper and returns, so the stopping
        // below always runs on the main thread.
        if (!Preconditions.areEqual(Looper.myLooper(), Looper.getMainLooper())) {
            VoiceManager.mainHandler.post(new InterruptTask());
            return;
        }
        final MethodBridge flutterChannel = VoiceManager.flutterChannel;
        // Without a Flutter channel nothing is stopped, not even the recognizer or the speaker.
        if (flutterChannel == null) {
            return;
        }
        final VoiceRecognitionController voiceGuard = VoiceManager.voiceGuard;
        if (voiceGuard != null) {
            voiceGuard.stop();
        }
        final VoiceRecognitionController voiceGuard2 = VoiceManager.voiceGuard;
        if (voiceGuard2 != null) {
            voiceGuard2.release();
        }
        final TtsSpeaker recorder = VoiceManager.recorder;
        if (recorder != null) {
            recorder.hearYou();
        }
        // Flutter is told the stop came from an alarm.
        flutterChannel.invoke("onInterrupted", Collections.singletonMap("reason", "alarm"), null);
    }

    public final VoiceRecognitionController getVoiceGuard() {
        VoiceRecognitionController voiceGuard;
        if ((voiceGuard = VoiceManager.voiceGuard) == null) {
            voiceGuard = new VoiceRecognitionController(new SoundCallback(3), new AudioCallback(2), new SoundCallback(4), new VoiceCallback(1), new SoundCallback(5), new VoiceCallback(2), new BoundReference(0, this, VoiceManager.class, "echoGuard", "echoGuard()Z", 0, 0, 2));
            VoiceManager.voiceGuard = voiceGuard;
        }
        return voiceGuard;
    }
}
