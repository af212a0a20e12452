/*
 * Static hub for the voice feature: it holds the Flutter channel, application context, wake-word
 * list and a lazily built TtsSpeaker and VoiceRecognitionController. interruptVoice moves itself
 * onto the main thread, then cancels recognition, stops recording and speech, and reports the
 * interruption to Flutter. echoGuard is handed to the recognition controller as a bound reference,
 * so recognition can ignore the device's own speech. appContext must be assigned before
 * hasMicrophone, hasRecordPermission or getRecorder run, since each dereferences it.
 */
package app.alert;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.lang.ref.WeakReference;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import app.channel.MethodBridge;
import kotlin.text.CharsKt;
import collections.DefaultHotwords;
import app.common.VoiceCallback;
import app.context.ContextFolder;
import compat.PermissionCompat;
import app.reflect.BoundReference;
import sound.SoundCallback;
import kotlin.text.StringsKt;

public final class VoiceManager {

    public static final VoiceManager INSTANCE = new VoiceManager();
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Volatile so that a list swapped in from another thread is seen by containsBlockedWord; it
     * starts as DefaultHotwords.EMPTY.
     */
    public static volatile List<String> wakeWords = DefaultHotwords.EMPTY;
    public static MethodBridge flutterChannel;
    public static WeakReference contextRef;
    public static Context appContext;
    /** The mic-permission reply that requestMic parks and MainActivity completes. */
    public static results.ResultCallback pendingPermission;
    public static ContextFolder clips;
    public static TtsSpeaker recorder;
    public static VoiceRecognitionController voiceGuard;

    /**
     * Whitespace characters are dropped before matching, so a keyword still
     * matches when such characters sit between its letters. Null text and an empty keyword list
     * both give false.
     */
    public static final boolean containsBlockedWord(final String text) {
        if (text == null) {
            return false;
        }
        // Example: text "a b\tc" becomes "abc", so the keyword "abc" matches.
        final StringBuilder builder = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            final char ch = text.charAt(i);
            if (!CharsKt.isWhitespace(ch)) {
                builder.append(ch);
            }
        }
        final String string = builder.toString();
        final Object keywords = VoiceManager.wakeWords;
        if (keywords != null && ((Collection) keywords).isEmpty()) {
            return false;
        }
        final Iterable iterable = (Iterable) keywords;
        final Iterator iterator = iterable.iterator();
        while (iterator.hasNext()) {
            // A plain substring test with ignoreCase false, so matching is case-sensitive; the
            // first hit ends the loop.
            if (StringsKt.contains(string, (String) iterator.next(), false)) {
                return true;
            }
        }
        return false;
    }

    public static boolean hasMicrophone() {
        final Context appContext = VoiceManager.appContext;
        return appContext.getPackageManager().hasSystemFeature("android.hardware.microphone");
    }

    public static boolean hasRecordPermission() {
        final Context appContext = VoiceManager.appContext;
        return PermissionCompat.checkSelfPermission(appContext, "android.permission.RECORD_AUDIO") == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Events are dropped without error while no Flutter channel is attached.
     */
    public static void sendEvent(final String s, final Map map) {
        final MethodBridge flutterChannel = VoiceManager.flutterChannel;
        if (flutterChannel != null) {
            flutterChannel.invoke(s, map, null);
        }
    }

    public static TtsSpeaker getRecorder() {
        TtsSpeaker ttsSpeaker;
        // Created on the first call with a SoundCallback(2) receiver and then cached, so later
        // calls share one speaker.
        if ((ttsSpeaker = VoiceManager.recorder) == null) {
            final Context appContext = VoiceManager.appContext;
            final SoundCallback receiver = new SoundCallback(2);
            ttsSpeaker = new TtsSpeaker(appContext, receiver);
            VoiceManager.recorder = ttsSpeaker;
        }
        return ttsSpeaker;
    }

    public static void interruptVoice() {
        // When called off the main thread, it reposts itself through InterruptTask and returns at
        // once; the stopping happens later on the main looper.
        if (!Objects.equals(Looper.myLooper(), Looper.getMainLooper())) {
            VoiceManager.mainHandler.post(new InterruptTask());
            return;
        }
        final MethodBridge flutterChannel = VoiceManager.flutterChannel;
        final VoiceRecognitionController voiceGuard = VoiceManager.voiceGuard;
        // voiceGuard and recorder may still be null if they were never created, so each step is
        // skipped when its object is absent.
        if (voiceGuard != null) {
            voiceGuard.cancelSession();
        }
        final VoiceRecognitionController voiceGuard2 = VoiceManager.voiceGuard;
        if (voiceGuard2 != null) {
            voiceGuard2.stopRecording();
        }
        final TtsSpeaker recorder = VoiceManager.recorder;
        if (recorder != null) {
            recorder.stopSpeaking();
        }
        // Flutter, when attached, is told the stop came from an alarm.
        if (flutterChannel != null) {
            flutterChannel.invoke("onInterrupted", Collections.singletonMap("reason", "alarm"), null);
        }
    }

    /**
     * True while the speaker says, or said within its 1 s cooldown, text holding a wake word, so
     * the recognizer does not take the device's own voice for the user.
     */
    public final boolean echoGuard() {
        final TtsSpeaker speaker = VoiceManager.recorder;
        if (speaker == null) {
            return false;
        }
        // pendingText is checked whatever the time, but lastSpokenText only while uptime is below
        // cooldownUntil: with cooldownUntil 5000 it is checked at 4800 but not at 5200.
        return containsBlockedWord(speaker.pendingText)
                || SystemClock.uptimeMillis() < speaker.cooldownUntil && containsBlockedWord(speaker.lastSpokenText);
    }

    public final VoiceRecognitionController getVoiceGuard() {
        VoiceRecognitionController voiceGuard;
        if ((voiceGuard = VoiceManager.voiceGuard) == null) {
            // Built once and cached; the last argument is a reference to echoGuard on this
            // instance, which gives the controller a way to call back into it.
            voiceGuard = new VoiceRecognitionController(new SoundCallback(3), new ContextFolder(2), new SoundCallback(4), new VoiceCallback(1), new SoundCallback(5), new VoiceCallback(2), new BoundReference(0, this, VoiceManager.class, "echoGuard", "echoGuard()Z", 0, 0, 2));
            VoiceManager.voiceGuard = voiceGuard;
        }
        return voiceGuard;
    }
}
