/*
 * Robolectric tests of MainActivity's lock-screen, kiosk and permission handling. Alarm intents
 * turn on show-when-locked and turn-screen-on only while their token matches
 * AlertNotifier.alarmToken, and every new intent re-checks this. With a device owner set, setup
 * enters lock task, registers the activity as home, disables the camera, keeps the screen on and
 * hides the system bars. An exitKiosk request through the activity's device bridge undoes this for
 * later resumes, and a stored released flag prevents it from the start. Results for permission
 * request code 7401 complete VoiceManager.pendingPermission once and then clear it.
 */
package kr.seldalia.eqguard;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.WindowInsetsController;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.List;

import app.alert.AlertNotifier;
import app.alert.VoiceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    final Application app = RuntimeEnvironment.getApplication();
    final DevicePolicyManager dpm = app.getSystemService(DevicePolicyManager.class);

    /**
     * The extra flag marks the intent as an alarm, and the token is what MainActivity compares
     * against AlertNotifier.alarmToken.
     */
    static Intent alarm(String token) {
        return new Intent(Intent.ACTION_MAIN).putExtra("kr.seldalia.eqguard.ALARM", true)
                .putExtra("kr.seldalia.eqguard.ALARM_TOKEN", token);
    }

    /**
     * A result of 0 is ActivityManager.LOCK_TASK_MODE_NONE, which the tests below assert outside
     * kiosk.
     */
    int lockTaskState() {
        return app.getSystemService(ActivityManager.class).getLockTaskModeState();
    }

    @Test
    public void alarmIntentShowsOverLockScreenOnlyWithCurrentToken() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class, alarm(AlertNotifier.alarmToken)).setup().get();
        assertTrue(shadowOf(a).getShowWhenLocked());
        assertTrue(shadowOf(a).getTurnScreenOn());
        // A stale token clears both flags on an activity that already has them, so they are
        // re-evaluated on each new intent, not only at creation.
        a.onNewIntent(alarm("old-token"));
        assertFalse(shadowOf(a).getShowWhenLocked());
        assertFalse(shadowOf(a).getTurnScreenOn());
        a.onNewIntent(alarm(AlertNotifier.alarmToken));
        assertTrue(shadowOf(a).getShowWhenLocked());
        // An intent with no alarm extra at all also clears the lock-screen flag.
        a.onNewIntent(new Intent(Intent.ACTION_MAIN));
        assertFalse(shadowOf(a).getShowWhenLocked());
        // Without a device owner the activity neither starts lock task nor disables the camera.
        assertEquals(0, lockTaskState());
        assertFalse(dpm.getCameraDisabled(null));
    }

    @Test
    public void deviceOwnerEntersKioskOnceWithCameraOffAndBarsHidden() throws Exception {
        // The device owner must be set before the activity is built, because entering kiosk
        // happens during setup.
        shadowOf(dpm).setDeviceOwner(new ComponentName(app, KioskAdminReceiver.class));
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity a = c.get();
        assertTrue(a.kioskMode);
        assertEquals(ActivityManager.LOCK_TASK_MODE_LOCKED, lockTaskState());
        // The lock-task allowlist holds exactly this app's package, registered under the admin
        // component the activity's device helper uses.
        assertArrayEquals(new String[] {app.getPackageName()},
                dpm.getLockTaskPackages(a.device.adminComponent));
        List<IntentFilter> filters = new ArrayList<>();
        List<ComponentName> homes = new ArrayList<>();
        // The persistent preferred activity for this package makes MainActivity the home screen,
        // so pressing home cannot leave the app.
        shadowOf(app.getPackageManager()).getPersistentPreferredActivities(filters, homes, app.getPackageName());
        assertEquals(new ComponentName(a, MainActivity.class), homes.get(0));
        assertTrue(filters.get(0).hasCategory(Intent.CATEGORY_HOME));
        assertTrue(dpm.getCameraDisabled(null));
        assertNotEquals(0, a.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // kiosk keeps the lock-screen flags on without an alarm
        assertTrue(shadowOf(a).getShowWhenLocked());
        // The system bars are hidden but can be swiped in briefly.
        assertEquals(WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE,
                a.getWindow().getInsetsController().getSystemBarsBehavior());
        // Leaving kiosk, then resuming again, does not enter it a second time.
        a.device.handleRequest(new bridge.JsRequest("exitKiosk", null), new KioskBridgeTest.Reply());
        // Pausing and resuming runs the resume path again, which would re-enter kiosk if the exit
        // were not remembered.
        c.pause().resume();
        assertEquals(0, lockTaskState());
        assertFalse(a.kioskMode);
        // Released, the screen may sleep and the activity no longer shows over the lock screen.
        assertEquals(0, a.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        assertFalse(shadowOf(a).getShowWhenLocked());
        assertFalse(shadowOf(a).getTurnScreenOn());
    }

    @Test
    public void releasedFlagKeepsDeviceOwnerOutOfKiosk() {
        // commit() writes synchronously, so the flag is stored before onCreate reads the
        // "eq_device" preferences.
        app.getSharedPreferences("eq_device", 0).edit().putBoolean("kiosk_released", true).commit();
        shadowOf(dpm).setDeviceOwner(new ComponentName(app, KioskAdminReceiver.class));
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertFalse(a.kioskMode);
        assertEquals(0, lockTaskState());
        assertEquals(0, a.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The camera stays disabled for a device owner even when kiosk is released.
        assertTrue(dpm.getCameraDisabled(null));
    }

    @Test
    public void micPermissionResultCompletesPendingReplyOnce() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        List<Object> got = new ArrayList<>();
        results.ResultCallback pending = new results.ResultCallback() {
            @Override public void complete(Object value) { got.add(value); }
            @Override public void notImplemented() { got.add("notImplemented"); }
        };
        String[] mic = {"android.permission.RECORD_AUDIO"};
        VoiceManager.pendingPermission = pending;
        // Request code 7400 is not the microphone code, so the pending reply is left untouched.
        a.onRequestPermissionsResult(7400, mic, new int[] {0});
        assertTrue(got.isEmpty());
        a.onRequestPermissionsResult(7401, mic, new int[] {0});
        // The first 7401 result completes the reply with true and clears it, so the repeated
        // result finds nothing and adds nothing.
        a.onRequestPermissionsResult(7401, mic, new int[] {0});
        assertEquals(List.of(true), got);
        assertNull(VoiceManager.pendingPermission);
        VoiceManager.pendingPermission = pending;
        // An empty grant array counts as a denial and completes with false.
        a.onRequestPermissionsResult(7401, mic, new int[0]);
        VoiceManager.pendingPermission = pending;
        // A result of -1 (PERMISSION_DENIED) also completes with false, giving true, false, false
        // overall.
        a.onRequestPermissionsResult(7401, mic, new int[] {-1});
        assertEquals(List.of(true, false, false), got);
    }
}
