/*
 * The start example, not a test: runs the app under Robolectric (its host here) against the
 * replacement alert server on loopback, and plays the Dart side. It reads calls from the file named
 * by CALLS, one a second ("device|voice METHOD {json args}", "publish {json alert}", or "mic FILE"),
 * sends each through the registered channel, prints each reply, each event the app sends back, each
 * notification it posts or removes and each text the speech engine speaks, and stops after
 * RUN_SECONDS seconds. It also plays the tablet's host: the speech engine, the microphone and, with
 * DEVICE_OWNER=1, the provisioning that makes the app the device owner.
 */
package kr.seldalia.eqguard;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.NotificationManager;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.service.notification.StatusBarNotification;
import android.speech.tts.TextToSpeech;

import app.alert.AlertNotifier;
import app.channel.MethodBridge;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import server.AlertServer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = StartApp.Engine.class)
public class StartApp {

    /** The device's speech engine: each one reports ready, with Korean, and prints what it speaks. */
    @Implements(TextToSpeech.class)
    public static class Engine extends ShadowTextToSpeech {
        @Implementation
        @Override
        protected void __constructor__(Context context, TextToSpeech.OnInitListener listener, String engine, String packageName, boolean useFallback) {
            super.__constructor__(context, listener, engine, packageName, useFallback);
            new Handler(Looper.getMainLooper()).post(() -> listener.onInit(TextToSpeech.SUCCESS));
        }

        @Implementation
        @Override
        protected int speak(CharSequence text, int queueMode, Bundle params, String utteranceId) {
            System.out.println("spoken " + text);
            return super.speak(text, queueMode, params, utteranceId);
        }
    }

    /** The device's microphone, in real time: 16 kHz samples of the sound that plays, else silence. */
    static class Mic implements ShadowAudioRecord.AudioRecordSource {
        final long origin = System.nanoTime();
        short[] sound = new short[0];
        long soundStart;
        long next;

        /** Samples heard since the microphone was made (62.5 µs each). */
        long now() {
            return (System.nanoTime() - origin) / 62_500;
        }

        /** Plays from the next sample a running recording takes, else from now. */
        synchronized void play(short[] pcm) {
            sound = pcm;
            soundStart = Math.max(next, now());
        }

        @Override
        public int readInShortArray(short[] buf, int off, int size, boolean blocking) {
            // A recording that starts late hears from now on, not what played before it.
            long at;
            synchronized (this) {
                at = Math.max(next, now() - size);
                next = at + size;
            }
            try {
                Thread.sleep(Math.max(0, (at + size - now()) / 16));
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            synchronized (this) {
                for (int i = 0; i < size; i++) {
                    long k = at + i - soundStart;
                    buf[off + i] = k >= 0 && k < sound.length ? sound[(int) k] : 0;
                }
            }
            return size;
        }
    }

    static final Mic mic = new Mic();

    @Test
    public void run() throws Exception {
        List<String> calls = Files.readAllLines(Paths.get(System.getenv("CALLS")));
        long seconds = Long.parseLong(System.getenv().getOrDefault("RUN_SECONDS", "30"));
        AlertServer server = new AlertServer(0, "example-token");
        server.start();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS, Manifest.permission.RECORD_AUDIO);
        ShadowTextToSpeech.addLanguageAvailability(Locale.KOREAN);
        shadowOf(app.getPackageManager()).setSystemFeature("android.hardware.microphone", true);
        ShadowAudioRecord.setSourceProvider(record -> mic);
        if ("1".equals(System.getenv("DEVICE_OWNER"))) {
            // A provisioned tablet: the app is its device owner.
            shadowOf(app.getSystemService(DevicePolicyManager.class))
                    .setDeviceOwner(new ComponentName(app, KioskAdminReceiver.class));
            // The placeholder sounds are 20 MP3 frames, 522 ms: told so, the player plays them.
            ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(522, 0));
        }
        // The Dart side's part: after its login it stores the server address and the token.
        app.getSharedPreferences("eq_alert_native", 0).edit()
                .putString("base_url", "http://127.0.0.1:" + server.port())
                .putString("token_enc", "example-token").commit();
        MethodBridge.dartSide = (channel, method, args) -> {
            System.out.println("event " + channel + " " + method + " " + args);
            return null;
        };
        ActivityController<MainActivity> activity = Robolectric.buildActivity(MainActivity.class).setup();
        // The host starts the service that the app asked for.
        Intent service = shadowOf(app).getNextStartedService();
        Robolectric.buildService(AlertWatchService.class, service).create().startCommand(0, 1);

        NotificationManager nm = app.getSystemService(NotificationManager.class);
        Map<Integer, String> shown = new HashMap<>();
        long end = System.currentTimeMillis() + seconds * 1000;
        int next = 0;
        for (int tick = 0; System.currentTimeMillis() < end; tick++) {
            if (tick % 10 == 9 && next < calls.size()) send(calls.get(next++).trim(), server, activity);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Map<Integer, String> active = new LinkedHashMap<>();
            for (StatusBarNotification n : nm.getActiveNotifications()) {
                active.put(n.getId(), "notification " + n.getId() + " " + n.getNotification().extras.get("android.title")
                        + " | " + n.getNotification().extras.get("android.text"));
            }
            shown.keySet().removeIf(id -> {
                if (active.containsKey(id)) return false;
                System.out.println("notification " + id + " removed");
                return true;
            });
            for (Map.Entry<Integer, String> n : active.entrySet()) {
                if (!n.getValue().equals(shown.put(n.getKey(), n.getValue()))) System.out.println(n.getValue());
            }
            Thread.sleep(100);
        }
        server.stop();
    }

    private static void send(String line, AlertServer server, ActivityController<MainActivity> activity) throws Exception {
        if (line.isEmpty() || line.startsWith("#")) return;
        String[] parts = line.split(" ", 3);
        if (parts[0].equals("mic")) {
            // 16-bit little-endian mono 16 kHz PCM, played into the microphone from now on.
            ByteBuffer bytes = ByteBuffer.wrap(Files.readAllBytes(Paths.get(parts[1]))).order(ByteOrder.LITTLE_ENDIAN);
            short[] pcm = new short[bytes.remaining() / 2];
            bytes.asShortBuffer().get(pcm);
            mic.play(pcm);
            System.out.println("mic " + parts[1] + " (" + pcm.length / 16 + " ms)");
            return;
        }
        if (parts[0].equals("publish")) {
            // While the app is in front its Dart side shows alerts itself; notices are for the background.
            if (AlertNotifier.foreground) activity.pause();
            // As the server's operator would: POST the alert to the server.
            HttpURLConnection post = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + "/api/app/alerts").openConnection();
            post.setRequestMethod("POST");
            post.setRequestProperty("Authorization", "Bearer example-token");
            post.setDoOutput(true);
            post.getOutputStream().write(line.substring(8).getBytes(StandardCharsets.UTF_8));
            System.out.println("published (" + post.getResponseCode() + ") " + line.substring(8));
            return;
        }
        Object args = parts.length > 2 ? plain(new JSONTokener(parts[2]).nextValue()) : null;
        String call = parts[0] + " " + parts[1];
        MethodBridge.named("kr.seldalia.eqguard/" + parts[0]).call(parts[1], args, new reply.ResultCallback() {
            @Override public void reply(Object result) { System.out.println("reply " + call + " -> " + result); }
            @Override public void error(String code, String message, Object details) { System.out.println("error " + call + " -> " + code + " " + message); }
            @Override public void notHandled() { System.out.println("notImplemented " + call); }
        });
    }

    /** JSON values as the Flutter codec hands them over: maps, lists, strings, numbers, booleans. */
    private static Object plain(Object json) throws Exception {
        if (json instanceof JSONObject) {
            Map<String, Object> map = new HashMap<>();
            for (Iterator<String> keys = ((JSONObject) json).keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, plain(((JSONObject) json).get(key)));
            }
            return map;
        }
        if (json instanceof JSONArray) {
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < ((JSONArray) json).length(); i++) list.add(plain(((JSONArray) json).get(i)));
            return list;
        }
        return json == JSONObject.NULL ? null : json;
    }
}
