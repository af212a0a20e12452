/*
 * Runs the voice jobs through the method channel MainActivity registers, feeding a scripted
 * microphone to the recognizer and recording every call the native side makes back to Dart. Mic
 * hands AudioRecord fixed 100 ms chunks of sine tones or silence, and each token is mapped to its
 * own tone. send and call pass a map of arguments into MethodBridge and capture the reply. await
 * pumps the main looper until a reply or event appears, because replies and events are delivered
 * through it while recording and decoding run on VoiceRecognitionController's worker. setUp
 * installs the microphone and the Dart-side hook before the activity is built. tearDown stops the
 * worker and resets the static VoiceManager, AlertNotifier and MethodBridge fields so one test
 * cannot leak into the next.
 */
package voiceassist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Looper;
import android.speech.tts.TextToSpeech;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToneGenerator;

import app.alert.AlertNotifier;
import app.alert.TtsSpeaker;
import app.alert.VoiceManager;
import app.alert.VoiceRecognitionController;
import app.channel.MethodBridge;
import collections.DefaultHotwords;
import kr.seldalia.eqguard.KioskAdminReceiver;
import kr.seldalia.eqguard.MainActivity;

/** Voice jobs 12-17 through the voice channel MainActivity registers, with the recognizer stand-in. */
@RunWith(RobolectricTestRunner.class)
public class VoiceChannelTest {
    /**
     * The channel name serves both for sending calls and for filtering which Dart-side calls are
     * recorded in events.
     */
    static final String CH = "kr.seldalia.eqguard/voice";
    /**
     * A sentinel for "no reply yet", needed because several methods reply with null.
     */
    static final Object NONE = new Object();
    // Token i is heard for a tone of 100 Hz * (i + 1).
    static final String[] TOKENS = {"지", "킴", "이", "불", "꺼"};

    /** The microphone: queued 100 ms chunks; an empty chunk is a read error. */
    static class Mic implements ShadowAudioRecord.AudioRecordSource {
        /**
         * Chunks wait here until the recording thread reads them, in the order they were added.
         */
        final ArrayDeque<short[]> q = new ArrayDeque<>();
        /**
         * When set, an empty queue yields silence at once instead of waiting, so reads never
         * block.
         */
        boolean endless;
        /**
         * True only while a read is blocked on an empty queue; drained() uses it to tell that the
         * worker has caught up.
         */
        boolean waiting;
        /**
         * A running sample count shared by all say() calls, so each tone's phase continues across
         * chunks.
         */
        long n;

        @Override
        public synchronized int readInShortArray(short[] buf, int off, int size, boolean blocking) {
            // A read waits at most 5 s in 50 ms steps, and wait() releases the monitor so add()
            // and endless() can run meanwhile.
            long end = System.currentTimeMillis() + 5000;
            try {
                while (q.isEmpty() && !endless && System.currentTimeMillis() < end) {
                    waiting = true;
                    wait(50);
                }
            } catch (InterruptedException e) {
                // An interrupt, as from shutdownNow in tearDown, ends the read with -3, the same
                // result as an empty chunk.
                return -3;
            } finally {
                waiting = false;
            }
            // After a timeout or in endless mode the reader gets a zero-filled buffer of the size
            // it asked for, which is silence.
            short[] c = q.isEmpty() ? new short[size] : q.poll();
            if (c.length == 0) return -3;
            // The chunk is copied whole, so the reader's buffer must hold at least 1600 samples.
            System.arraycopy(c, 0, buf, off, c.length);
            return c.length;
        }

        /**
         * notifyAll wakes a reader blocked in readInShortArray.
         */
        synchronized void add(short[] c) { q.add(c); notifyAll(); }
        /**
         * Drops leftover chunks so a new scenario does not start on the previous one's audio.
         */
        synchronized void clear() { q.clear(); }
        synchronized void endless(boolean on) { endless = on; notifyAll(); }
        /** The worker has taken every queued chunk and waits for more. */
        synchronized boolean drained() { return q.isEmpty() && waiting; }

        /** Token indexes spoken for 200 ms each, then ms of silence. */
        void say(int silenceMs, int... tokens) {
            for (int t : tokens) {
                for (int k = 0; k < 2; k++) {
                    short[] c = new short[1600];
                    for (int j = 0; j < c.length; j++, n++) c[j] = (short) (10000 * Math.sin(2 * Math.PI * 100 * (t + 1) * n / 16000.0));
                    add(c);
                }
            }
            for (int k = 0; k < silenceMs / 100; k++) add(new short[1600]);
        }
    }

    Application app;
    MainActivity activity;
    Mic mic = new Mic();
    /**
     * Synchronized because the bridge hook may add events on another thread while the test thread
     * reads the list.
     */
    final List<String> events = Collections.synchronizedList(new ArrayList<>());

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The microphone feature is declared present so status reports a microphone; the listening
        // test turns it off to reach no_mic.
        shadowOf(app.getPackageManager()).setSystemFeature("android.hardware.microphone", true);
        // Every AudioRecord the app creates reads from this one Mic.
        ShadowAudioRecord.setSourceProvider(record -> mic);
        // Records each Dart-bound call on the voice channel as "method args", for example
        // "onPartial {text=…}"; calls on other channels are ignored, and every call returns null.
        MethodBridge.dartSide = (ch, method, args) -> {
            if (CH.equals(ch)) events.add(method + " " + args);
            return null;
        };
        // The activity is built last, so the channel it registers sees the microphone and hook
        // already in place.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        // Endless mode lets a blocked read return at once, so the worker can stop without waiting
        // out the 5 s read timeout.
        mic.endless(true);
        VoiceRecognitionController g = VoiceManager.voiceGuard;
        if (g != null) {
            g.cancelSession();
            g.stopRecording();
            // shutdownNow interrupts the worker, which makes a pending Mic read return -3, and the
            // await bounds the wait at 5 s.
            g.worker.shutdownNow();
            g.worker.awaitTermination(5, TimeUnit.SECONDS);
        }
        // These fields are static and outlive the activity, so each is cleared for the next test.
        VoiceManager.voiceGuard = null;
        VoiceManager.recorder = null;
        VoiceManager.pendingPermission = null;
        VoiceManager.wakeWords = DefaultHotwords.EMPTY;
        AlertNotifier.currentAlertKey = null;
        MethodBridge.dartSide = null;
    }

    /**
     * kv alternates keys and values, so ("dir", path) becomes {dir=path}. The reply is not
     * awaited: out[0] stays NONE until a result arrives, an error arrives as "error " plus its
     * message, and an unknown method arrives as "notImplemented".
     */
    Object[] send(String method, Object... kv) {
        Map<String, Object> args = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) args.put((String) kv[i], kv[i + 1]);
        Object[] out = {NONE};
        MethodBridge.named(CH).call(method, args, new reply.ResultCallback() {
            @Override public void reply(Object result) { out[0] = result; }
            @Override public void error(String code, String message, Object details) { out[0] = "error " + message; }
            @Override public void notHandled() { out[0] = "notImplemented"; }
        });
        return out;
    }

    Object call(String method, Object... kv) {
        Object[] out = send(method, kv);
        // The reply is awaited here, so callers see null, a value or one of the strings above,
        // never NONE.
        await(() -> out[0] != NONE);
        return out[0];
    }

    Map<?, ?> status() {
        return (Map<?, ?>) call("status");
    }

    /**
     * Each round idles the main looper, where replies and events are posted, then sleeps 1 ms so
     * worker threads can progress. After 10 s it fails and lists the events seen, to show how far
     * the voice flow got.
     */
    void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out; events " + events);
            try { Thread.sleep(1); } catch (InterruptedException e) { throw new AssertionError(e); }
        }
    }

    void awaitEvent(String event) {
        await(() -> events.contains(event));
    }


    /**
     * Every file in MODEL_FILES is written as a one-byte placeholder, except that an incomplete
     * directory omits the joiner so loading fails. tokens.txt maps TOKENS[i] to id i, one "token
     * id" pair per line.
     */
    File modelDir(boolean complete) throws Exception {
        File dir = new File(app.getFilesDir(), complete ? "asr" : "partial");
        dir.mkdirs();
        for (Object name : VoiceRecognitionController.MODEL_FILES) {
            if (complete || !name.equals("joiner-epoch-99-avg-1.int8.onnx")) Files.write(new File(dir, (String) name).toPath(), new byte[1]);
        }
        StringBuilder tokens = new StringBuilder();
        for (int i = 0; i < TOKENS.length; i++) tokens.append(TOKENS[i]).append(' ').append(i).append('\n');
        Files.write(new File(dir, "tokens.txt").toPath(), tokens.toString().getBytes(StandardCharsets.UTF_8));
        return dir;
    }

    void loadModel() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // Permission is granted first because the model load is expected to succeed.
        assertEquals(true, call("loadModel", "dir", modelDir(true).getPath()));
    }

    @Test
    public void micPermissionAndStatus() {
        Map<?, ?> st = status();
        assertEquals(true, st.get("available"));
        assertEquals(true, st.get("mic"));
        // Before any grant the permission state reads "denied".
        assertEquals("denied", st.get("permission"));
        assertEquals(false, st.get("modelLoaded"));
        assertEquals(false, st.get("listening"));
        // Not granted: the request goes out with code 7401 and is answered from the activity result.
        Object[] asked = send("requestMic");
        // Idling runs the posted permission request; the reply stays NONE until the activity gets
        // the result.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(7401, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertEquals(NONE, asked[0]);
        // A 7401 result grants the microphone and completes the waiting requestMic reply with
        // true.
        activity.onRequestPermissionsResult(7401, new String[] {Manifest.permission.RECORD_AUDIO}, new int[] {0});
        assertEquals(true, asked[0]);
        // grantMic: refused without device owner, granted as device owner.
        assertEquals(false, call("grantMic"));
        shadowOf(app.getSystemService(DevicePolicyManager.class))
                .setDeviceOwner(new ComponentName(app, KioskAdminReceiver.class));
        assertEquals(true, call("grantMic"));
        assertEquals(true, call("requestMic"));
        assertEquals("granted", status().get("permission"));
        // An unknown method reaches notHandled.
        assertEquals("notImplemented", call("nothing"));
    }

    @Test
    public void volumeAndBeep() {
        AudioManager am = app.getSystemService(AudioManager.class);
        am.setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0);
        // 60 % of 15, rounded up, is 9.
        assertEquals(Map.of("level", 9, "max", 15), call("ensureAudible"));
        am.setStreamVolume(AudioManager.STREAM_MUSIC, 12, 0);
        assertEquals(Map.of("level", 12, "max", 15), call("ensureAudible"));
        // Direction -1 lowers the level by one step to 11, and a call with no direction raises it
        // back to 12.
        assertEquals(Map.of("level", 11, "max", 15), call("adjustVolume", "direction", -1));
        assertEquals(Map.of("level", 12, "max", 15), call("adjustVolume"));
        // The shadow's record of played tones is cleared so only the three beeps below are
        // counted.
        ShadowToneGenerator.reset();
        assertNull(call("beep"));
        assertNull(call("beep", "kind", "end"));
        assertNull(call("beep", "kind", "error"));
        List<Integer> types = new ArrayList<>();
        for (ShadowToneGenerator.Tone t : ShadowToneGenerator.getPlayedTones()) types.add(t.type());
        // Default, "end" and "error" beeps play PROP_BEEP, PROP_ACK and PROP_NACK in that order.
        assertEquals(Arrays.asList(ToneGenerator.TONE_PROP_BEEP, ToneGenerator.TONE_PROP_ACK, ToneGenerator.TONE_PROP_NACK), types);
    }

    @Test
    public void loadAndUnloadModel() throws Exception {
        // The partial directory lacks the joiner file, so the load fails and no model is marked
        // loaded.
        assertEquals(false, call("loadModel", "dir", modelDir(false).getPath()));
        assertEquals(false, status().get("modelLoaded"));
        File dir = modelDir(true);
        // Hotwords are trimmed, blank entries dropped and inner newlines turned into spaces, with
        // each word on its own newline-terminated line, so " 지킴이 ", "  ", "불\n꺼" give "지킴이\n불
        // 꺼\n".
        assertEquals(true, call("loadModel", "dir", dir.getPath(), "hotwords", Arrays.asList(" 지킴이 ", "  ", "불\n꺼")));
        assertEquals("지킴이\n불 꺼\n", new String(Files.readAllBytes(new File(dir, "hotwords.txt").toPath()), StandardCharsets.UTF_8));
        assertEquals(true, status().get("modelLoaded"));
        assertNull(call("unloadModel"));
        assertEquals(false, status().get("modelLoaded"));
        // Waiting on a no-op task gives the worker time to reach the unload queued before it, so
        // recognizer can be checked afterwards.
        VoiceManager.voiceGuard.worker.submit(() -> { }).get();
        assertNull(VoiceManager.voiceGuard.recognizer);
    }

    @Test
    public void wakeWord() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // With no model loaded, startWake fails.
        assertEquals(false, call("startWake"));  // no_model
        loadModel();
        // The wake word is given with a space inside and still matches the joined tokens spoken
        // below.
        assertEquals(true, call("startWake", "words", Arrays.asList("지 킴이")));
        assertEquals(true, status().get("waking"));
        // "지킴이 불꺼": wake, the command as it grows, then the command once it stays 1.2 s.
        mic.say(300, 0, 1, 2, 3, 4);
        mic.say(1500);
        awaitEvent("onCommand {text=불꺼}");
        assertEquals(Arrays.asList("onWake {}", "onPartial {text=불}", "onPartial {text=불꺼}", "onCommand {text=불꺼}"), events);
        // The device's own speech holding the wake word is not taken for the user, until 1 s after it.
        ShadowTextToSpeech.addLanguageAvailability(Locale.KOREAN);
        TtsSpeaker speaker = VoiceManager.getRecorder();
        // A successful init makes the speech engine ready, so speak returns true.
        shadowOf(speaker.tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertEquals(true, call("speak", "text", "지킴이 를 부르세요", "id", 1));
        events.clear();
        mic.say(500, 0, 1, 2);
        // The test waits until the worker has read every queued chunk, then idles the looper, so
        // any wake event would already be recorded.
        await(mic::drained);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(events.toString(), events.contains("onWake {}"));
        // Moving the clock 2 s ahead passes the 1 s guard after the device's own speech, so the
        // same audio now wakes.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        mic.say(500, 0, 1, 2);
        awaitEvent("onWake {}");
        // A listening session makes startWake busy.
        assertEquals(true, call("startListening"));
        assertEquals(false, call("startWake"));
        assertNull(call("cancelListening"));
        assertEquals(true, call("startWake"));
        assertNull(call("stopWake"));
        assertEquals(false, status().get("waking"));
    }

    @Test
    public void listening() throws Exception {
        shadowOf(app.getPackageManager()).setSystemFeature("android.hardware.microphone", false);
        // Each check fails in turn (no microphone, no permission, no model), and each reports its
        // own error code as well as returning false.
        assertEquals(false, call("startListening"));
        shadowOf(app.getPackageManager()).setSystemFeature("android.hardware.microphone", true);
        assertEquals(false, call("startListening"));
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        assertEquals(false, call("startListening"));
        assertEquals(Arrays.asList("onListenError {code=no_mic}", "onListenError {code=no_permission}",
                "onListenError {code=no_model}"), events);
        loadModel();
        // Endpoint: 1.2 s of silence after text.
        events.clear();
        // The audio is queued before the session starts, and its 2000 ms of silence exceeds the
        // 1.2 s endpoint.
        mic.say(2000, 3, 4);
        assertEquals(true, call("startListening"));
        awaitEvent("onFinal {text=불꺼, reason=endpoint}");
        assertEquals(Arrays.asList("onPartial {text=불}", "onPartial {text=불꺼}", "onFinal {text=불꺼, reason=endpoint}"), events);
        assertEquals(false, status().get("listening"));
        // Timeout: maxMs of audio.
        mic.clear();
        // Four tokens give 800 ms of audio with no trailing silence, longer than the 500 ms maxMs,
        // so the session ends on timeout.
        mic.say(0, 3, 3, 3, 3);
        assertEquals(true, call("startListening", "maxMs", 500));
        awaitEvent("onFinal {text=불, reason=timeout}");
        // No speech: noSpeechMs of silence.
        mic.clear();
        // Endless silence with no queued chunks lets noSpeechMs expire, giving an empty final
        // text.
        mic.endless(true);
        assertEquals(true, call("startListening", "noSpeechMs", 300));
        awaitEvent("onFinal {text=, reason=noSpeech}");
        // Stopped: the audio heard so far is decoded to the end; a second start is busy meanwhile.
        mic.endless(false);
        mic.say(0, 4);
        assertEquals(true, call("startListening"));
        awaitEvent("onPartial {text=꺼}");
        events.clear();
        // While the first session is still open, a second start is refused and reports busy.
        assertEquals(false, call("startListening"));
        assertNull(call("stopListening"));
        // One silent chunk lets the blocked read return, so the stopped session can finish
        // decoding and report its final.
        mic.say(100);
        awaitEvent("onFinal {text=꺼, reason=stopped}");
        assertEquals(Arrays.asList("onListenError {code=busy}", "onFinal {text=꺼, reason=stopped}"), events);
        // A read error is reported and leaves no session behind.
        mic.add(new short[0]);
        assertEquals(true, call("startListening"));
        awaitEvent("onListenError {code=record_failed}");
        // Cancel and stopAll end a session with no final result.
        events.clear();
        assertEquals(true, call("startListening"));
        assertNull(call("cancelListening"));
        assertEquals(true, call("startListening"));
        assertNull(call("stopAll"));
        assertEquals(false, status().get("listening"));
        // After silence is fed, the worker and looper are both drained, so a late final would
        // already be in events.
        mic.say(200);
        VoiceManager.voiceGuard.worker.submit(() -> { }).get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.emptyList(), events);
    }

    @Test
    public void speechAndAlarmInterrupt() throws Exception {
        // Before the engine reports init, speak returns false.
        assertEquals(false, call("speak", "text", "안녕", "id", "a"));  // engine not ready
        ShadowTextToSpeech.addLanguageAvailability(Locale.KOREAN);
        TtsSpeaker speaker = VoiceManager.recorder;
        shadowOf(speaker.tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertEquals("ok", status().get("tts"));
        // Text that is only a space is refused.
        assertEquals(false, call("speak", "text", " ", "id", "a"));
        // Each speak gets its own utterance; only the last one's end is reported, with the caller's id.
        Object[] a = send("speak", "text", "하나", "id", "a");
        Object[] b = send("speak", "text", "둘", "id", "b");
        awaitEvent("onSpeakDone {id=b}");
        assertEquals(true, a[0]);
        assertEquals(true, b[0]);
        assertEquals(Arrays.asList("하나", "둘"), shadowOf(speaker.tts).getSpokenTextList());
        assertEquals(Collections.singletonList("onSpeakDone {id=b}"), events);
        assertEquals(false, status().get("speaking"));
        // stopSpeaking: the engine stops and no end is reported.
        send("speak", "text", "셋", "id", "c");
        // Stopping mid-utterance suppresses the done event for "c".
        assertNull(call("stopSpeaking"));
        assertTrue(shadowOf(speaker.tts).isStopped());
        assertFalse(events.contains("onSpeakDone {id=c}"));
        // An alarm notice, even from another thread, stops listening and speech and tells Dart.
        loadModel();
        assertEquals(true, call("startListening"));
        // The alert is raised on a separate thread and joined, so the interrupt must reach the
        // listening session through the main looper.
        Thread poll = new Thread(() -> activity.alertNotifier.showAlert("지진", "대피하세요", true, "k1", null, null));
        poll.start();
        poll.join();
        awaitEvent("onInterrupted {reason=alarm}");
        assertEquals(false, status().get("listening"));
        events.clear();
        // With the alert still current, a new listening session is refused as busy.
        assertEquals(false, call("startListening"));
        assertEquals(Collections.singletonList("onListenError {code=busy}"), events);
    }
}
