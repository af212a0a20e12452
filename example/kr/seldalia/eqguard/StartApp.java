/*
 * The start example, not a test: runs the app under Robolectric (its host here) against the
 * replacement alert server on loopback, and plays the Dart side. It reads calls from the file named
 * by CALLS, one a second ("device|voice METHOD {json args}", or "publish {json alert}"), sends each
 * through the registered channel, prints each reply, each event the app sends back and each
 * notification it posts, and stops after RUN_SECONDS seconds.
 */
package kr.seldalia.eqguard;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.service.notification.StatusBarNotification;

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

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import server.AlertServer;

@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void run() throws Exception {
        List<String> calls = Files.readAllLines(Paths.get(System.getenv("CALLS")));
        long seconds = Long.parseLong(System.getenv().getOrDefault("RUN_SECONDS", "30"));
        AlertServer server = new AlertServer(0, "example-token");
        server.start();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS, Manifest.permission.RECORD_AUDIO);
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
            for (StatusBarNotification n : nm.getActiveNotifications()) {
                String line = "notification " + n.getId() + " " + n.getNotification().extras.get("android.title")
                        + " | " + n.getNotification().extras.get("android.text");
                if (!line.equals(shown.put(n.getId(), line))) System.out.println(line);
            }
            Thread.sleep(100);
        }
        server.stop();
    }

    private static void send(String line, AlertServer server, ActivityController<MainActivity> activity) throws Exception {
        if (line.isEmpty() || line.startsWith("#")) return;
        String[] parts = line.split(" ", 3);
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
