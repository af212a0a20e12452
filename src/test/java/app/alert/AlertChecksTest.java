/*
 * Robolectric tests for the app's checks: a self-check of siren, alarm volume, clips and speech
 * status; the mapping of unused-app-restriction codes to names; and the notification permission
 * and settings flow. Answers are captured into an AtomicReference through callbacks, so each
 * check's answer is read after the work has run.
 */
package app.alert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;

import java.io.IOException;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Job 18: the checks the app offers its caller. */
@RunWith(RobolectricTestRunner.class)
public class AlertChecksTest {
    private Application app;
    /**
     * Last value handed to either reply callback; each check overwrites it, so assertions read it
     * right after the call.
     */
    private final AtomicReference<Object> reply = new AtomicReference<>();
    private final results.ResultAdapter adapter = new results.ResultAdapter(new results.ResultCallback() {
        @Override
        public void complete(Object result) {
            reply.set(result);
        }

        @Override
        public void notImplemented() {
        }
    }, 8);

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Static speech fields outlive a test; resetting them here is what lets the self-check
        // report tts as pending.
        VoiceAssistant.tts = null;
        VoiceAssistant.ttsStatus = "pending";
    }

    private Map selfCheck(AlertNotifier notifier) {
        // Runs the check synchronously, then drains the main looper so a reply posted there
        // arrives before reply is read.
        new BackgroundTask(notifier, 0, adapter).run();
        shadowOf(Looper.getMainLooper()).idle();
        return (Map) reply.get();
    }

    @Test
    public void selfCheckReportsSirenVolumeAndVoice() {
        AudioManager audio = app.getSystemService(AudioManager.class);
        audio.setStreamVolume(AudioManager.STREAM_ALARM, 3, 0);
        // Gives every media source a 1000 ms duration with no preparation delay, so the siren
        // loads and reports ok.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        AlertNotifier notifier = new AlertNotifier(app);
        Map result = selfCheck(notifier);
        assertEquals("ok", result.get("siren"));
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_ALARM), result.get("alarmMax"));
        assertEquals(3, result.get("alarmVolume"));
        assertEquals(3, result.get("clips"));
        assertEquals("pending", result.get("tts"));

        // Making the alarm sound's data source throw on load turns the same check's siren entry
        // into fail.
        ShadowMediaPlayer.addException(DataSource.toDataSource(app, notifier.alarmSound), new IOException("gone"));
        assertEquals("fail", selfCheck(notifier).get("siren"));
    }

    @Test
    public void unusedAppRestrictionStates() {
        adapter.ResultAdapter replyAdapter = new adapter.ResultAdapter(new reply.ResultCallback() {
            @Override
            public void reply(Object result) {
                reply.set(result);
            }

            @Override
            public void error(String code, String message, Object details) {
            }

            @Override
            public void notHandled() {
            }
        }, 0);
        // Codes 3 and 5 both map to restricted, and 0 maps to error.
        Object[][] cases = {{1, "unavailable"}, {2, "exempt"}, {3, "restricted"}, {5, "restricted"}, {0, "error"}};
        for (Object[] c : cases) {
            p.h_2 future = new p.h_2();
            future.complete(c[0]);
            // Each pass overwrites reply with a fresh one-entry map for that code.
            new ActionRunnable(future, replyAdapter, Collections.emptyMap(), 0).run();
            assertEquals(Collections.singletonMap("unusedAppRestrictions", c[1]), reply.get());
        }
        p.h_2 failed = new p.h_2();
        failed.completeExceptionally(new IllegalStateException());
        Map<String, Object> extras = new LinkedHashMap<>();
        extras.put("clips", 3);
        // A failed future still answers: error is appended after the given extras, keeping
        // insertion order.
        new ActionRunnable(failed, replyAdapter, extras, 0).run();
        assertEquals("{clips=3, unusedAppRestrictions=error}", reply.get().toString());
    }

    @Test
    public void notificationPermissionAndSettings() {
        AlertNotifier notifier = new AlertNotifier(app);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // No POST_NOTIFICATIONS grant yet, so posting is reported as not allowed.
        assertFalse(notifier.canPostNotifications());
        // The permission is asked for once; after that the settings screen opens.
        notifier.openNotificationSettings(activity);
        // The first call only requests the permission, with request code 7301.
        assertEquals(7301, shadowOf(activity).getLastRequestedPermission().requestCode);
        notifier.openNotificationSettings(activity);
        Intent settings = shadowOf(activity).getNextStartedActivity();
        // The second call opens the app notification settings screen for this package.
        assertEquals("android.settings.APP_NOTIFICATION_SETTINGS", settings.getAction());
        assertEquals(app.getPackageName(), settings.getStringExtra("android.provider.extra.APP_PACKAGE"));
        notifier.openAppSettings(activity);
        // App settings are opened through a package: URI for this app.
        assertEquals("package:" + app.getPackageName(), shadowOf(activity).getNextStartedActivity().getDataString());

        // Granting the permission directly flips the check to true.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        assertTrue(notifier.canPostNotifications());
    }
}
