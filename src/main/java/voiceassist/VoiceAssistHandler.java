/*
 * Dispatches bridge calls by method name to microphone-permission, speech-recognition,
 * text-to-speech, beep and media-volume actions, all through the shared VoiceManager.INSTANCE.
 * Each branch completes the ResultCallback at once, except requestMic and loadModel, which hand it
 * on to be completed later. Wake-word and listen sessions live on the controller returned by
 * getVoiceGuard: its ready, currentSession and recordSession fields decide which requests are
 * refused, and long-running work goes to its worker executor. Speech, beeps and volume use the
 * TtsSpeaker from getRecorder and its AudioManager. Static helpers build exception messages by
 * string concatenation and throw them.
 */
package voiceassist;

import android.Manifest;
import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.View;

import app.alert.ReleaseTask;

import app.alert.AlertNotifier;
import app.alert.BackgroundTask;
import app.alert.DispatchTask;
import app.alert.ListenSession;
import app.alert.TtsSpeaker;
import app.alert.VoiceManager;
import app.alert.VoiceRecognitionController;
import app.alert.WakeRecordTask;
import app.alert.RecognizerState;

import results.ResultAdapter;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.CharsKt;


import collections.DefaultHotwords;
import kotlin.collections.MapsKt;

import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.google.gson.internal.ConstructorConstructor;
import com.google.gson.internal.ObjectConstructor;

import compat.PermissionCompat;

import handlers.JsHandler;
import handlers.JsRequest;

import ids.IdGenerator;

import java.io.File;
import java.lang.ref.Reference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.regex.Pattern;

import kr.seldalia.eqguard.KioskAdminReceiver;

import results.ResultCallback;

import kotlin.text.Regex;

import kotlin.Pair;
import kotlin.text.StringsKt;

/**
 * Handles voice-assist channel calls. The same class also serves as a focus check
 * and as a Gson object constructor selected by {@code factoryIndex}.
 */
public final class VoiceAssistHandler implements FocusAware, ObjectConstructor, JsHandler {
    /**
     * Set once in the constructor; only construct() reads it, to pick which factory runs.
     */
    public final int factoryIndex;
    public VoiceAssistHandler(int factoryIndex) {
        this.factoryIndex = factoryIndex;
    }

    public static void throwClassCast() {
        throw new ClassCastException();
    }

    /**
     * The message is the prefix, then index, first and second with no separators, so ("at ", 3,
     * "a", "b") gives "at 3ab".
     */
    public static void throwJsonSyntaxIndexed(int index, Object first, Object second, String prefix) {
        throw new JsonSyntaxException(prefix + index + first + second);
    }

    public static void throwIllegalState(Object message) {
        throw new IllegalStateException(message.toString());
    }

    /**
     * The message starts with "Failed parsing '" followed by the three values, and it keeps the
     * given cause.
     */
    public static void throwParseFailure(Object first, Object second, Object third, Throwable cause) {
        throw new JsonSyntaxException("Failed parsing '" + first + second + third, cause);
    }

    public static void throwIllegalArgumentPair(Object first, Object second, String prefix) {
        throw new IllegalArgumentException(prefix + first + second);
    }

    /** Throws a checked {@link Exception} without declaring it. */
    public static void throwChecked(String message) {
        // sneakyThrow never returns, because it throws the Exception itself; the outer throw only
        // lets the statement end the method.
        throw sneakyThrow(new Exception(message));
    }

    public static void throwIndexOutOfBounds(String prefix, int first, Object second, int third, Object fourth) {
        throw new IndexOutOfBoundsException(prefix + first + second + third + fourth);
    }

    public static void throwIllegalArgumentWith(String prefix, Object value) {
        throw new IllegalArgumentException(prefix + value);
    }

    public static void throwIllegalArgumentTriple(String prefix, Object first, Object second, Object third) {
        throw new IllegalArgumentException(prefix + first + second + third);
    }

    /**
     * The value is appended to the caller's builder before throwing, so that builder is changed as
     * well.
     */
    public static void throwIllegalArgumentFrom(StringBuilder builder, Object value) {
        builder.append(value);
        throw new IllegalArgumentException(builder.toString());
    }

    /**
     * The empty-string prefix makes the three values concatenate as text even when the first one
     * is not a String.
     */
    public static void throwIllegalStateCaused(Object first, Object second, Object third, Throwable cause) {
        throw new IllegalStateException("" + first + second + third, cause);
    }

    public static void throwNullPointer(String message) {
        throw new NullPointerException(message);
    }

    public static void throwUnchecked(String message) {
        throw new RuntimeException(message);
    }

    public static void throwIllegalStateWith(String prefix, Object value) {
        throw new IllegalStateException(prefix + value);
    }

    public static void throwIllegalStateFrom(StringBuilder builder, Object value) {
        builder.append(value);
        throw new IllegalStateException(builder.toString());
    }

    public static void throwJsonIo(String prefix, Object value) {
        throw new JsonIOException(prefix + value.toString());
    }

    public static void throwIllegalStateAppended(String prefix, Object value) {
        throw new IllegalStateException(prefix + value);
    }

    public static void throwIllegalArgumentQuoted(String prefix, Object value) {
        throw new IllegalArgumentException(prefix + value + '"');
    }

    /**
     * Reports only whether the view or one of its descendants currently holds focus.
     */
    @Override
    public boolean isFocused(View view) {
        return view.hasFocus();
    }

    @Override
    public Object construct() {
        // Indexes 6 through 13 each select a different ConstructorConstructor factory; any other
        // index, including 0 to 5, falls to the default branch.
        switch (factoryIndex) {
            case 6:
                return ConstructorConstructor.p();
            case 7:
                return ConstructorConstructor.c();
            case 8:
                return ConstructorConstructor.j();
            case 9:
                return ConstructorConstructor.a();
            case 10:
                return ConstructorConstructor.h();
            case 11:
                return ConstructorConstructor.b();
            case 12:
                return ConstructorConstructor.l();
            case 13:
                return ConstructorConstructor.r();
            default:
                return ConstructorConstructor.t();
        }
    }

    @Override
    public void onMethodCall(JsRequest call, ResultCallback result) {
        VoiceManager voice = VoiceManager.INSTANCE;
        List<String> defaultWords = DefaultHotwords.defaults;
        // A null method name becomes the empty string, which matches no case and so ends in
        // notImplemented.
        switch (call.method != null ? call.method : "") {
            case "requestMic": {
                if (voice.hasRecordPermission()) {
                    result.complete(Boolean.TRUE);
                    break;
                }
                // 권한 다이얼로그를 띄우려면 액티비티가 필요함.
                Reference<?> ref = voice.contextRef;
                Activity act = ref != null ? (Activity) ref.get() : null;
                if (act == null || act.isFinishing()) {
                    result.complete(Boolean.FALSE);
                    break;
                }
                // Only one permission request waits at a time: an older pending callback is
                // answered false before this one replaces it in pendingPermission.
                ResultCallback previous = voice.pendingPermission;
                if (previous != null) previous.complete(Boolean.FALSE);
                voice.pendingPermission = result;
                // 7401 is the request code handed to the permission request; the stored callback
                // is completed later, so this branch returns without completing it.
                PermissionCompat.request(act, new String[] { Manifest.permission.RECORD_AUDIO },
                    7401);
                return; // 결과는 권한 콜백에서 전달됨
            }
            case "grantMic": {
                // When permission is already held, the whole branch is skipped and true is
                // returned.
                if (!voice.hasRecordPermission()) {
                    Context app = voice.appContext;
                    if (app == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("app");
                        throw null;
                    }
                    DevicePolicyManager dpm = (DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE);
                    // Only a device-owner app may set another app's permission grant state, so
                    // other apps get false without trying.
                    if (!dpm.isDeviceOwnerApp(app.getPackageName())) {
                        result.complete(Boolean.FALSE);
                        break;
                    }
                    try {
                        DevicePolicyManager dpm2 = (DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE);
                        dpm2.setPermissionGrantState(
                                new ComponentName(app, KioskAdminReceiver.class),
                                voice.appContext.getPackageName(),
                                Manifest.permission.RECORD_AUDIO,
                                DevicePolicyManager.PERMISSION_GRANT_STATE_GRANTED);
                    } catch (Exception e) {
                        Log.w("EqVoiceAssist", "마이크 권한 허용 실패: "
                                + e.getClass().getSimpleName());
                    }
                    // Any failure in the grant is logged and swallowed, so the answer is the
                    // permission state read again after the attempt, not whether the call
                    // succeeded.
                    result.complete(voice.hasRecordPermission());
                    break;
                }
                result.complete(Boolean.TRUE);
                break;
            }
            case "status":
                // A null voiceGuard or recorder counts as not loaded, not listening, not waking
                // and not speaking, so status works before anything has been created.
                result.complete(MapsKt.mapOf(
                    new Pair("available", Boolean.TRUE),
                    new Pair("mic", voice.hasMicrophone()),
                    new Pair("permission", voice.hasRecordPermission() ? "granted" : "denied"),
                    new Pair("modelDir", modelDir(voice)),
                    new Pair("modelLoaded", voice.voiceGuard != null && voice.voiceGuard.ready),
                    new Pair("tts", voice.getRecorder().status),
                    new Pair("listening", voice.voiceGuard != null && voice.voiceGuard.currentSession != null),
                    new Pair("waking", voice.voiceGuard != null && voice.voiceGuard.recordSession != null),
                    new Pair("speaking", voice.recorder != null && voice.recorder.lastResult != null)));
                break;
            case "ensureAudible": {
                TtsSpeaker p = voice.getRecorder();
                android.media.AudioManager am = p.audioManager;
                int max = am.getStreamMaxVolume(android.media.AudioManager.STREAM_MUSIC);
                // 최대 음량의 60%(올림) 아래면 그만큼 올림
                int floor = (max * 60 + 99) / 100;
                // For example, a maximum of 7 gives (420 + 99) / 100 = 5, so a volume of 4 is
                // raised to exactly 5 while 5 or more is left as it is; flag 0 shows no volume UI.
                if (am.getStreamVolume(android.media.AudioManager.STREAM_MUSIC) < floor) {
                    try { am.setStreamVolume(android.media.AudioManager.STREAM_MUSIC, floor, 0); }
                    catch (SecurityException e) { Log.w("EqVoiceAssist", "미디어 음량을 올리지 못함(방해 금지 등)"); }
                }
                // The reply is the speaker's volume levels, read after any raise, whether the
                // raise worked or not.
                result.complete(p.getVolumeLevels());
                break;
            }
            case "startWake": {
                boolean ok = false;
                if (voice.hasMicrophone() && voice.hasRecordPermission()) {
                    // A missing words argument falls back to the default hotwords; the list is
                    // cleaned of whitespace and kept on voice.wakeWords even if no session starts.
                    Iterable<String> words = (List<String>) call.arg("words");
                    if (words == null) words = defaultWords;
                    voice.wakeWords = stripBlanks(words);
                    VoiceRecognitionController g = voice.getVoiceGuard();
                    List<String> wakeWords = voice.wakeWords;
                    String err = "no_model";
                    // Checks run in this order: no loaded model gives no_model, an active listen
                    // session gives busy, and only then can a wake session start.
                    if (g.ready) {
                        if (g.currentSession != null) {
                            err = "busy";
                        } else {
                            // An already running wake session is left as it is and still counts as
                            // success, so repeated calls do not start a second recorder.
                            if (g.recordSession == null) {
                                List<String> cleaned = stripBlanks(wakeWords);
                                ArrayList<Regex> patterns = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(cleaned, 10));
                                for (String word : cleaned) {
                                    ArrayList<String> parts = new ArrayList<>(word.length());
                                    for (int i = 0; i < word.length(); i++) {
                                        // Each letter is quoted on its own, so regex
                                        // metacharacters in a hotword match literally; for example
                                        // "hi" becomes the two parts \Qh\E and \Qi\E.
                                        parts.add(Pattern.quote(String.valueOf(word.charAt(i))));
                                    }
                                    // 글자 사이의 공백은 무시하고 맞춤
                                    patterns.add(new Regex(
                                            String.join("\\s*", parts)));
                                }
                                // When every word was blank no session starts, yet err is still
                                // cleared below, so the caller gets true.
                                if (!patterns.isEmpty()) {
                                    RecognizerState session = g.recordSession = new RecognizerState(patterns);
                                    g.worker.execute(new WakeRecordTask(g, session, 0));
                                }
                            }
                            err = null;
                        }
                    }
                    // Without a microphone or record permission ok stays false, and no words are
                    // stored.
                    ok = err == null;
                }
                result.complete(Boolean.valueOf(ok));
                break;
            }
            case "startListening": {
                String err = "busy";
                // A non-null current alert key blocks listening, and the reply is the default busy
                // code.
                if (AlertNotifier.currentAlertKey == null) {
                    if (!voice.hasMicrophone()) {
                        err = "no_mic";
                    } else if (!voice.hasRecordPermission()) {
                        err = "no_permission";
                    } else {
                        // Any speech in progress is stopped first so the recognizer does not hear
                        // the device's own voice.
                        if (voice.recorder != null) voice.recorder.stopSpeaking();
                        VoiceRecognitionController g = voice.getVoiceGuard();
                        Number a = (Number) call.arg("maxMs");
                        int maxMs = a != null ? a.intValue() : 8000;
                        Number b2 = (Number) call.arg("noSpeechMs");
                        // Defaults are 8000 ms for the whole session and 5000 ms of silence before
                        // giving up; numbers of any type are narrowed to int.
                        int noSpeechMs = b2 != null ? b2.intValue() : 5000;
                        if (!g.ready) {
                            err = "no_model";
                        } else if (g.currentSession != null) {
                            err = "busy";
                        } else {
                            // Wake recording is stopped before listening, so the two sessions
                            // never share the microphone.
                            g.stopRecording();
                            // The generation counter is raised first, so each listen session gets
                            // an id larger than all earlier ones.
                            int id = ++g.generation;
                            ListenSession session = g.currentSession = new ListenSession(id, maxMs, noSpeechMs);
                            g.worker.execute(new BackgroundTask(g, 3, session));
                            err = null;
                        }
                    }
                }
                // Every refusal is also sent as an onListenError event with the same code, besides
                // the false reply.
                if (err != null) {
                    voice.sendEvent("onListenError", Collections.singletonMap("code", err));
                }
                result.complete(Boolean.valueOf(err == null));
                break;
            }
            case "stopListening": {
                if (voice.voiceGuard != null && voice.voiceGuard.currentSession != null) {
                    // This only sets a flag on the session; the background task sees it and ends
                    // on its own, so the reply does not wait for the session to finish.
                    voice.voiceGuard.currentSession.finishRequested = true;
                }
                result.complete(null);
                break;
            }
            case "cancelListening": {
                // cancelSession is used here, while stopListening only sets the stopped flag.
                if (voice.voiceGuard != null) voice.voiceGuard.cancelSession();
                result.complete(null);
                break;
            }
            case "stopWake": {
                if (voice.voiceGuard != null) voice.voiceGuard.stopRecording();
                result.complete(null);
                break;
            }
            case "stopAll": {
                if (voice.voiceGuard != null) voice.voiceGuard.cancelSession();
                if (voice.recorder != null) voice.recorder.stopSpeaking();
                result.complete(null);
                break;
            }
            case "loadModel": {
                // getVoiceGuard is used rather than the voiceGuard field, so loading can happen
                // before any controller exists.
                VoiceRecognitionController g2 = voice.getVoiceGuard();
                String dir = (String) call.arg("dir");
                if (dir == null) dir = modelDir(voice);
                List<?> wm = (List<?>) call.arg("hotwords");
                Iterable<?> words = wm != null ? wm : defaultWords;
                ResultAdapter fb = new ResultAdapter(result, 8);
                // Wake recording is stopped before the load task is queued on the same worker; the
                // ResultAdapter completes the caller's result when that task reports back.
                g2.stopRecording();
                g2.worker.execute(new DispatchTask(g2, dir, words, fb, 2));
                break; // 결과는 콜백에서 전달됨
            }
            case "unloadModel": {
                if (voice.voiceGuard != null) {
                    VoiceRecognitionController g3 = voice.voiceGuard;
                    g3.cancelSession();
                    g3.stopRecording();
                    // ready is cleared at once on this thread, so startWake and startListening
                    // report no_model right away, before the queued unload task runs.
                    g3.ready = false;
                    g3.worker.execute(new ReleaseTask(9, g3));
                }
                result.complete(null);
                break;
            }
            case "speak": {
                TtsSpeaker p2 = voice.getRecorder();
                String text = (String) call.arg("text");
                if (text == null) text = "";
                Object utteranceId = call.arg("id");
                TextToSpeech tts = p2.tts;
                // 엔진이 준비되지 않았거나 텍스트가 비어 있으면 발화하지 않음.
                boolean ok = false;
                if (tts != null && Objects.equals(p2.status, "ok") && !StringsKt.isBlank(text)) {
                    // Each request gets a fresh utterance id from the speak counter, and
                    // lastResult pairs it with the caller's id so later engine events can be
                    // matched.
                    String uttId = IdGenerator.prefixed(++p2.speakCount, "voice-assist-");
                    p2.lastResult = new Pair(uttId, utteranceId);
                    p2.commitPending();
                    p2.pendingText = text;
                    try {
                        // QUEUE_FLUSH drops anything still queued, so a new speak replaces the one
                        // in progress.
                        ok = tts.speak(text, TextToSpeech.QUEUE_FLUSH, null, uttId) == TextToSpeech.SUCCESS;
                    } catch (Exception e) {
                        Log.w("EqVoiceAssist", "기기 음성 합성 요청 실패: "
                                + e.getClass().getSimpleName());
                    }
                    // When the engine refuses or throws, lastResult is cleared again, so status
                    // does not report speaking for an utterance that never started.
                    if (!ok) {
                        p2.lastResult = null;
                        p2.commitPending();
                    }
                }
                result.complete(Boolean.valueOf(ok));
                break;
            }
            case "stopSpeaking": {
                if (voice.recorder != null) voice.recorder.stopSpeaking();
                result.complete(null);
                break;
            }
            case "adjustVolume": {
                // 미디어(TTS) 스트림 음량을 한 단계 조절 — direction >0 올림, ≤0 내림.
                // 방해 금지 등으로 변경이 거부돼도 예외는 흡수하고 현재 단계를 돌려준다.
                TtsSpeaker p6 = voice.getRecorder();
                Number d = (Number) call.arg("direction");
                // A missing direction means one step up; zero or a negative value lowers the
                // volume by one step.
                int dir = d != null ? d.intValue() : 1;
                android.media.AudioManager am6 = p6.audioManager;
                try {
                    am6.adjustStreamVolume(android.media.AudioManager.STREAM_MUSIC,
                            dir > 0 ? android.media.AudioManager.ADJUST_RAISE
                                    : android.media.AudioManager.ADJUST_LOWER, 0);
                } catch (SecurityException e) { Log.w("EqVoiceAssist", "미디어 음량을 바꾸지 못함(방해 금지 등)"); }
                result.complete(p6.getVolumeLevels());
                break;
            }
            case "beep": {
                // 짧은 신호음 — kind 에 따라 음이 달라짐.
                TtsSpeaker p3 = voice.getRecorder();
                String kind = (String) call.arg("kind"); // "start" | "end" | 그밖
                if (kind == null) kind = "start";
                int tone;
                switch (kind) {
                    case "start": tone = ToneGenerator.TONE_PROP_BEEP; break;
                    case "end":   tone = ToneGenerator.TONE_PROP_ACK;  break;
                    default:      tone = ToneGenerator.TONE_PROP_NACK;
                }
                ToneGenerator tg;
                try {
                    // 80 is the tone volume on the music stream; when the generator cannot be
                    // created the call still completes, with null.
                    tg = new ToneGenerator(android.media.AudioManager.STREAM_MUSIC, 80);
                } catch (RuntimeException e) {
                    // 생성 실패 시 신호음 없이 넘어감.
                    Log.w("EqVoiceAssist", "신호음을 만들지 못함: " + e.getClass().getSimpleName());
                    result.complete(null);
                    break;
                }
                // The tone plays for 200 ms, and the generator is handed to a task posted 300 ms
                // later on the main handler, 100 ms after the tone ends.
                tg.startTone(tone, 200);
                p3.mainHandler.postDelayed(new ReleaseTask(10, tg), 300L);
                result.complete(null);
                break;
            }
            // Unknown method names are reported as not implemented, not as errors.
            default: result.notImplemented(); break;
        }
    }

    /** 음성 인식 모델이 들어 있는 앱 내부 디렉터리의 절대 경로. */
    private static String modelDir(VoiceManager voice) {
        Context app = voice.appContext;
        if (app == null) {
            Intrinsics.throwUninitializedPropertyAccessException("app");
            throw null;
        }
        // The path is built under the app's internal files directory and needs appContext to be
        // set; the directory itself is not checked or created.
        return new File(app.getFilesDir(), "asr-ko-zipformer-20240616").getAbsolutePath();
    }

    /** 각 단어에서 공백 문자를 지우고, 비게 된 단어는 뺀다. */
    private static List<String> stripBlanks(Iterable<String> words) {
        // For example [" a b ", "  ", "c"] first becomes ["ab", "", "c"], and the second pass
        // drops the empty entry, giving ["ab", "c"]; input order is kept.
        ArrayList<String> stripped = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(words, 10));
        for (String word : words) {
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < word.length(); i++) {
                char c = word.charAt(i);
                if (!CharsKt.isWhitespace(c)) {
                    builder.append(c);
                }
            }
            stripped.add(builder.toString());
        }
        ArrayList<String> nonEmpty = new ArrayList<>();
        for (String word : stripped) {
            if (word.length() > 0) {
                nonEmpty.add(word);
            }
        }
        return nonEmpty;
    }

    /**
     * Because of type erasure the cast to T is unchecked, so any Throwable, checked or not, leaves
     * the method without being declared.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
