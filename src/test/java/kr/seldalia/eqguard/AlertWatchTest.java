/*
 * Runs the alert watch service under Robolectric against an AlertServer on a free loopback port,
 * then checks what the service writes to shared preferences, notifications, audio and speech.
 * setUp stores the server address and token where the service reads them, and it resets static
 * state in the notifier, voice and settings classes, which would otherwise carry over between
 * tests in one process. Each test starts the service through AlertServiceStarter, publishes
 * alerts, and waits until the poll thread moves the preference cursor "since" past them. Every
 * wait idles the main looper, because work the poll thread posts there only runs then.
 */
package kr.seldalia.eqguard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Looper;
import android.speech.tts.TextToSpeech;

import app.alert.AlertNotifier;
import app.alert.SettingsStore;
import app.alert.VoiceAssistant;
import server.AlertServer;
import service.AlertServiceStarter;

import java.math.BigDecimal;
import java.time.Duration;
import java.time.Instant;
import java.util.Arrays;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTextToSpeech;

/** Jobs 1-5: the watch service polls the replacement alert server over loopback. */
@RunWith(RobolectricTestRunner.class)
public class AlertWatchTest {
    private Application app;
    private AlertServer server;
    private SharedPreferences prefs;
    private NotificationManager nm;
    private ServiceController<AlertWatchService> controller;
    private AlertWatchService service;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Port 0 lets the server pick a free port, which port() reads back; requests are accepted
        // only with the token "tok".
        server = new AlertServer(0, "tok");
        server.start();
        prefs = app.getSharedPreferences("eq_alert_native", 0);
        // As the Dart side stores them after its login.
        prefs.edit().putString("base_url", "http://127.0.0.1:" + server.port()).putString("token_enc", "tok").commit();
        // Notices are read back below, so the runtime notification permission is granted up front.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        nm = app.getSystemService(NotificationManager.class);
        // These statics survive from earlier tests; clearing them starts each test with no
        // settings cache, no alarm player, no current alert key and speech still pending.
        SettingsStore.instance = null;
        AlertNotifier.foreground = false;
        AlertNotifier.currentAlertKey = null;
        AlertNotifier.alarmPlayer = null;
        VoiceAssistant.tts = null;
        VoiceAssistant.ttsStatus = "pending";
        // Every media source reports a 1000 ms length, so the siren and the voice clips can be
        // prepared and played.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    @After
    public void tearDown() {
        // Only a service that is still running is destroyed; the unauthorized test has the service
        // stop itself.
        if (controller != null && AlertWatchService.running) controller.destroy();
        server.stop();
    }

    /**
     * AlertServiceStarter only records the start intent here. The controller then creates the
     * service from that same intent and delivers one start command with start id 1.
     */
    private void startWatching() {
        AlertServiceStarter.start(app);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(AlertWatchService.class.getName(), started.getComponent().getClassName());
        controller = Robolectric.buildService(AlertWatchService.class, started).create().startCommand(0, 1);
        service = controller.get();
    }

    private void awaitCursor() {
        // The first poll only records the cursor.
        await(() -> prefs.getString("since", null) != null);
    }

    /**
     * Polls for up to 10 s, idling the main looper before each short sleep. It idles once more
     * after success so that main-thread work posted with the change has run before the asserts.
     */
    private static void await(BooleanSupplier condition) {
        long end = System.nanoTime() + 10_000_000_000L;
        while (!condition.getAsBoolean()) {
            if (System.nanoTime() > end) fail("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Publishes the alerts and waits until the poll thread has moved its cursor past them. */
    private void deliver(String... alerts) throws Exception {
        double ts = 0;
        for (String alert : alerts) ts = server.publish(alert).getDouble("ts");
        // The cursor is compared as text, so the last ts is written without an exponent: 1.7E9 as
        // a double becomes "1700000000".
        String cursor = BigDecimal.valueOf(ts).toPlainString();
        await(() -> {
            // Each check wakes the poll thread so it polls again without waiting out its interval.
            service.watchThread.wakeUp();
            return cursor.equals(prefs.getString("since", null));
        });
    }

    private Notification notice(int id) {
        return shadowOf(nm).getNotification(id);
    }

    private static String title(Notification n) {
        return String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE));
    }

    private static String text(Notification n) {
        return String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT));
    }

    @Test
    public void publishedAlertsBecomeNotices() throws Exception {
        // Published before the service starts, so it lies behind the first cursor and yields no
        // notice.
        server.publish("{\"key\":\"old\",\"region\":\"부산\"}");
        startWatching();
        awaitCursor();
        // 1002 is the id of the running service's foreground notice; alert notices count up from
        // 2001.
        assertEquals(1002, shadowOf(service).getLastForegroundNotificationId());
        assertNull(notice(2001));

        // The body joins region and magnitude, and a successful poll also stamps last_ok_ms.
        deliver("{\"key\":\"k1\",\"identifier\":\"A1\",\"region\":\"서울\",\"magnitude\":4.1,\"mmi\":3}");
        assertEquals("지진 정보", title(notice(2001)));
        assertEquals("서울 · 규모 4.1", text(notice(2001)));
        assertTrue(prefs.contains("last_ok_ms"));

        // A drill update gets the drill tag and the update title, and its headline becomes the
        // body.
        deliver("{\"key\":\"k2\",\"msg_type\":\"Update\",\"drill\":true,\"headline\":\"정정 통보\"}");
        assertEquals("[훈련] 지진 정보 정정", title(notice(2002)));
        assertEquals("정정 통보", text(notice(2002)));

        // A handled key and an item sent long before the server time are both left out.
        String oldSent = Instant.ofEpochMilli(System.currentTimeMillis() - 700_000L).toString();
        // k1 was handled already, and the 700_000 ms offset puts k3's sent time 700 s behind the
        // clock, so neither one takes id 2003.
        deliver("{\"key\":\"k1\",\"region\":\"서울\"}", "{\"key\":\"k3\",\"region\":\"대구\",\"sent\":\"" + oldSent + "\"}");
        assertNull(notice(2003));
    }

    @Test
    public void deviceOwnerSirenSpeaksAndCancelStopsIt() throws Exception {
        // The siren path is tested with the app as device owner; the alarm stream starts at volume
        // 2 so that saving and restoring it can be checked.
        shadowOf(app.getSystemService(DevicePolicyManager.class))
                .setDeviceOwner(new ComponentName(app, KioskAdminReceiver.class));
        AudioManager audio = app.getSystemService(AudioManager.class);
        audio.setStreamVolume(AudioManager.STREAM_ALARM, 2, 0);
        ShadowTextToSpeech.addLanguageAvailability(Locale.KOREAN);
        startWatching();
        awaitCursor();
        TextToSpeech tts = VoiceAssistant.tts;
        // Speech setup is completed by hand with SUCCESS so that later text is spoken.
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);

        // Weak shaking with a small magnitude rings no siren.
        deliver("{\"key\":\"w1\",\"identifier\":\"W1\",\"siren\":true,\"mmi\":3,\"magnitude\":\"5.0\",\"region\":\"울산\"}");
        // w1 asks for a siren, but with intensity 3 and magnitude 5.0 it gets only an ordinary
        // notice, and siren id 1001 stays empty.
        assertNull(notice(1001));
        assertEquals("지진 정보", title(notice(2001)));

        // S-wave arrival in epoch seconds, 5 s ahead; the guidance uses it to pick its clip.
        double arrival = System.currentTimeMillis() / 1000.0 + 5;
        deliver("{\"key\":\"s1\",\"identifier\":\"EQ-1\",\"siren\":true,\"drill\":true,\"mmi\":5,\"expected_mmi\":6,"
                + "\"magnitude\":\"5.5\",\"region\":\"서울\",\"s_arrival_ts\":" + arrival + "}");
        // The siren notice takes id 1001 on the alarm channel, with the drill tag and intensity 5
        // in its title.
        Notification alarm = notice(1001);
        assertEquals("[훈련] 지진 경보 · 진도 Ⅴ", title(alarm));
        assertEquals("eq_alarm_v1", alarm.getChannelId());
        assertNotNull(AlertNotifier.alarmPlayer);
        assertTrue(AlertNotifier.alarmPlayer.isPlaying());
        // The current alert key is the identifier EQ-1, not the poll key s1; the later cancel
        // matches on that identifier.
        assertEquals("EQ-1", AlertNotifier.currentAlertKey);
        // The old alarm volume 2 is saved to preferences before the stream is raised to its
        // maximum.
        assertEquals(2, prefs.getInt("saved_alarm_volume", -1));
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_ALARM), audio.getStreamVolume(AudioManager.STREAM_ALARM));

        // 3 s later the drill lead-in is spoken first, then the clip for an arrival under 10 s plays
        // with the siren ducked, then the detail is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(Arrays.asList("훈련입니다."), shadowOf(tts).getSpokenTextList());
        assertTrue(logged("경보 음성 1회: protect_in_place.mp3"));
        assertTrue(VoiceAssistant.player.isPlaying());
        // The siren plays at a quarter of its volume while the clip runs.
        assertEquals(0.25f, shadowOf(AlertNotifier.alarmPlayer).getLeftVolume(), 0f);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // After the 1000 ms clip, the detail is read: region, magnitude and the expected intensity
        // 6. The siren then returns to full volume.
        assertEquals(Arrays.asList("훈련입니다.", "서울, 규모 5.5, 우리 집 예상진도 6."), shadowOf(tts).getSpokenTextList());
        assertEquals(1f, shadowOf(AlertNotifier.alarmPlayer).getLeftVolume(), 0f);

        // The second comma-separated field of references is EQ-1, the identifier of the ringing
        // alert, so this cancel stops that alert.
        deliver("{\"key\":\"c1\",\"msg_type\":\"Cancel\",\"references\":\"kma,EQ-1,2024-01-01T00:00:00+09:00\"}");
        assertNull(notice(1001));
        assertNull(AlertNotifier.alarmPlayer);
        assertNull(AlertNotifier.currentAlertKey);
        // The saved volume 2 is restored, and the cancel notice takes the next id, 2002.
        assertEquals(2, audio.getStreamVolume(AudioManager.STREAM_ALARM));
        assertEquals("경보 취소", title(notice(2002)));
        assertEquals("앞서 보낸 지진 통보가 취소되었습니다.", text(notice(2002)));
        // The guidance is not repeated any more.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertFalse(logged("경보 음성 2회"));
    }

    /**
     * Searches the log entries under tag EqVoice for the given text.
     */
    private static boolean logged(String text) {
        return ShadowLog.getLogsForTag("EqVoice").stream().anyMatch(l -> l.msg.contains(text));
    }

    @Test
    public void unauthorizedDropsTokenAndStops() throws Exception {
        // The server accepts only "tok", so this stale token is refused.
        prefs.edit().putString("token_enc", "stale").commit();
        startWatching();
        await(() -> shadowOf(service).isStoppedBySelf());
        assertFalse(prefs.contains("token_enc"));
        // The store's generation reads 1 once the token has been dropped.
        assertEquals(1, service.store.generation);
        assertEquals("로그인이 풀려 상시 수신을 멈췄습니다. 앱을 열어 다시 로그인해 주세요.", prefs.getString("last_error", null));
    }

    @Test
    public void failuresBackOffAndAlarmsWakeTheThread() throws Exception {
        startWatching();
        awaitCursor();
        String cursor = prefs.getString("since", null);
        AlarmManager alarms = app.getSystemService(AlarmManager.class);
        // A server error is stored; the backoff alarm wakes the thread for the retry.
        prefs.edit().putString("since", "x").commit();
        service.watchThread.wakeUp();
        await(() -> "서버 응답 오류(500)".equals(prefs.getString("last_error", null))
                && shadowOf(alarms).peekNextScheduledAlarm() != null);
        ShadowAlarmManager.ScheduledAlarm backoff = shadowOf(alarms).peekNextScheduledAlarm();
        // The scheduled alarm's intent must be the service's own backoff intent.
        assertEquals(service.backoffAlarm, backoff.operation);
        // The real cursor is put back and an alert published, so the retry fired by the alarm
        // succeeds, clears last_error and moves the cursor.
        prefs.edit().putString("since", cursor).commit();
        server.publish("{\"key\":\"n1\"}");
        shadowOf(alarms).fireAlarm(backoff);
        await(() -> !prefs.contains("last_error") && !cursor.equals(prefs.getString("since", null)));

        // A request hung past the watchdog's 60 s is cut off.
        service.watchThread.wakeUp();
        // activeConnection is set while a request is open, and the watchdog alarm is armed
        // alongside it.
        await(() -> service.watchThread.activeConnection != null && shadowOf(alarms).peekNextScheduledAlarm() != null);
        ShadowAlarmManager.ScheduledAlarm watchdog = shadowOf(alarms).peekNextScheduledAlarm();
        assertEquals(service.watchdogAlarm, watchdog.operation);
        // 60 s pass and the alarm goes off, again and again until the request then running, once
        // connected, is cut.
        await(() -> {
            // Each round moves the main clock 60 s and fires the watchdog intent. Rounds repeat
            // because a round may land before the request has connected.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
            try {
                watchdog.operation.send();
            } catch (android.app.PendingIntent.CanceledException e) {
                throw new AssertionError(e);
            }
            return "서버에 연결할 수 없습니다.".equals(prefs.getString("last_error", null));
        });

        // No network: the status text says so; a blocked network says why.
        shadowOf(service.connectivity).setDefaultNetworkActive(false);
        service.networkCallback.onBlockedStatusChanged(null, true);
        service.watchThread.wakeUp();
        await(() -> prefs.getString("last_error", "").startsWith("절전 등으로"));
        service.networkCallback.onLost(null);
        service.watchThread.wakeUp();
        await(() -> prefs.getString("last_error", "").startsWith("인터넷 연결이 없습니다."));
        // A network coming back wakes the thread at once.
        shadowOf(service.connectivity).setDefaultNetworkActive(true);
        server.publish("{\"key\":\"n2\"}");
        // onAvailable alone, with no wakeUp, must bring the poll that fetches n2 and clears the
        // error.
        service.networkCallback.onAvailable(null);
        await(() -> !prefs.contains("last_error"));
    }

    @Test
    public void bootAndUpdateRestartWatching() {
        // A boot broadcast starts the watch service and no activity.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(AlertWatchService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertNull(shadowOf(app).getNextStartedActivity());

        // A package update starts the service and also brings up MainActivity.
        app.sendBroadcast(new Intent(Intent.ACTION_MY_PACKAGE_REPLACED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(AlertWatchService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
