/*
 * Shows an alarm screen over the lock screen and, when the app is device owner and the saved
 * "kiosk_released" flag is unset, runs a kiosk mode. onCreate decides kioskMode and applies window
 * flags through handleIntent, but the kiosk itself starts only at the first onResume, via
 * kioskPending. The KioskBridge reports entry and exit back through onKioskChanged, which updates
 * kioskMode, re-applies the flags and starts or stops lock task. configureChannels wires the
 * device and voice channels and starts the alert service, while pause and resume keep
 * AlertNotifier.foreground current.
 */
package kr.seldalia.eqguard;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import app.alert.OwnerHolder;

import callbacks.Callback;

import app.view.WindowInsetsSupport;

import app.alert.AlertNotifier;
import app.alert.KioskBridge;
import app.alert.VoiceManager;

import activity.BaseActivity;

import app.channel.MethodBridge;

import result.ResultCallback;

import service.AlertServiceStarter;

import voiceassist.InsetsListener;
import voiceassist.VoiceAssistHandler;

import java.lang.ref.WeakReference;

import java.util.Objects;

/** 경보 인텐트가 오면 잠금화면 위에 창을 띄우고 화면을 켠다(showWhenLocked/turnScreenOn).
 *
 * Device Owner 운영 모드(kiosk)에서는 FLAG_KEEP_SCREEN_ON으로 화면을 켜 두고, 같은 창 플래그를 계속 유지한다.
 * 시작 시 Device Owner이면 카메라를 차단한다. */
public final class MainActivity extends BaseActivity {

    /**
     * Set in onCreate from device-owner status and the saved preference, then replaced by
     * onKioskChanged; while true, applyWindowFlags keeps the lock-screen flags on even without an
     * alarm intent.
     */
    public boolean kioskMode;
    /**
     * True only between onCreate in kiosk mode and the next onResume, where startKiosk is called
     * once.
     */
    public boolean kioskPending;
    /**
     * Only read in onDestroy; when non-null, a cancellation is issued before teardown.
     */
    public OwnerHolder pendingTask;
    public AlertNotifier alertNotifier;

    /** 기기 정책(Device Owner·카메라 차단)과 시스템 바 처리를 맡는다. */
    public KioskBridge device;

    public static final int DEFAULT_VALUE = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        device = new KioskBridge(this,
                new Callback(1, this, MainActivity.class, "onKioskChanged", "onKioskChanged(Z)V", 0, 0, 27));
        // A missing preference counts as not released, so a device-owner install enters kiosk mode
        // by default.
        kioskMode = device.isDeviceOwner()
                && !getSharedPreferences("eq_device", MODE_PRIVATE).getBoolean("kiosk_released", false);
        if (kioskMode) {
            // kiosk 모드에서는 화면이 자동으로 꺼지지 않게 유지
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            kioskPending = true;
        }
        // Runs after kioskMode is set, because applyWindowFlags treats kiosk mode the same as an
        // alarm.
        handleIntent(getIntent());
        if (device.isDeviceOwner()) {
            // If disabling the camera throws, the error is logged and startup continues.
            try {
                device.devicePolicy.setCameraDisabled(device.adminComponent, true);
            } catch (Exception e) {
                Log.w("EqDevice", "카메라 차단 실패: " + e.getClass().getSimpleName() + " " + e.getMessage());
            }
        }
        super.onCreate(savedInstanceState);
        View decorView = device.activity.getWindow().getDecorView();
        WindowInsetsSupport.setOnApplyWindowInsetsListener(decorView, new InsetsListener(5, device));
    }

    /** Dart 쪽 채널에 기기·음성 핸들러를 연결하고, 앱을 열면 상시 수신을 다시 시작한다. */
    @Override
    public final void configureChannels() {
        new MethodBridge("kr.seldalia.eqguard/device").setHandler(device);
        VoiceManager.appContext = getApplicationContext();
        VoiceManager.contextRef = new WeakReference(this);
        VoiceManager.flutterChannel = new MethodBridge("kr.seldalia.eqguard/voice");
        VoiceManager.flutterChannel.setHandler(new VoiceAssistHandler(0));
        alertNotifier = new AlertNotifier(getApplicationContext());
        AlertServiceStarter.start(this);
    }

    @Override
    public final void onDestroy() {
        if (pendingTask != null) {
            OwnerHolder.cancellation("cancelled");
        }
        super.onDestroy();
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleIntent(intent);
    }

    /** 경보 인텐트(토큰 일치)인지에 따라 창 플래그를 조정한다. */
    public final void handleIntent(Intent intent) {
        // An alarm counts only when the ALARM extra is true and the token equals
        // AlertNotifier.alarmToken. A missing ALARM extra defaults to false. With Objects.equals,
        // a missing token matches only when the stored token is also null.
        applyWindowFlags(intent != null && intent.getBooleanExtra("kr.seldalia.eqguard.ALARM", false)
                && Objects.equals(intent.getStringExtra("kr.seldalia.eqguard.ALARM_TOKEN"), AlertNotifier.alarmToken));
    }

    /** 경보 또는 kiosk 모드이면 잠금화면 위 표시·화면 켜짐 플래그를 켜고, 아니면 끈다. */
    public final void applyWindowFlags(boolean alarm) {
        // Flags are cleared only when there is no alarm and no kiosk mode.
        boolean active = alarm || kioskMode;
        // From API 27 the activity methods are used; older releases add or clear the same two
        // flags on the window directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            // 잠금화면 위 표시·화면 켜기
            setShowWhenLocked(active);
            setTurnScreenOn(active);
        } else {
            if (active) {
                getWindow().addFlags(
                        WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
            } else {
                getWindow().clearFlags(
                        WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
            }
        }
    }

    /** kiosk 진입/해제에 따라 화면 켜짐·잠금화면 위 표시를 맞추고 락태스크를 시작하거나 멈춘다. */
    public final void onKioskChanged(boolean entered) {
        kioskMode = entered;
        if (entered) getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        else getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Re-checks the current intent so that leaving kiosk mode clears the lock-screen flags
        // unless that intent is still a valid alarm.
        handleIntent(getIntent());
        // Lock task needs API 21; below that, only the window flags change.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) return;
        // Exceptions from starting or stopping lock task are swallowed, and the window flags
        // already applied stay in place.
        try {
            if (entered) {
                startLockTask();
            } else {
                // 스스로 종료 중이면 락태스크 해제를 생략한다
                if (!device.selfExiting) stopLockTask();
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public final void onPause() {
        AlertNotifier.foreground = false;
        super.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();
        AlertNotifier.foreground = true;
        if (kioskPending) {
            // Cleared before startKiosk so later resumes do not start the kiosk again.
            kioskPending = false;
            device.startKiosk();
        }
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 대기 중인 권한 요청에 허용 여부를 한 번만 전달한다
        if (requestCode == 7401) {
            ResultCallback callback = VoiceManager.pendingPermission;
            if (callback != null) {
                VoiceManager.pendingPermission = null;
                // Reports granted only when the first result equals PERMISSION_GRANTED (0); an
                // empty result array reports denied.
                callback.onResult(grantResults.length != 0 && grantResults[0] == 0);
            }
        }
    }

    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Immersive mode is reapplied on regaining focus and after each resume, whenever the
        // bridge says it is on.
        if (hasFocus && device.immersive) device.setImmersive(true);
    }

    @Override
    public final void onPostResume() {
        super.onPostResume();
        if (device.immersive) device.setImmersive(true);
    }
}
