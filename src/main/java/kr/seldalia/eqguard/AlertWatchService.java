/*
 * Runs as a foreground service that keeps an AlertPollThread receiving earthquake alerts. onCreate
 * builds shared state: settings store, notifier, system services, a partial wake lock without
 * reference counting, a HandlerThread whose Handler receives the backoff and watchdog alarm
 * broadcasts, and a default-network callback. onStartCommand posts the ongoing notification,
 * enters the foreground, and keeps or replaces the poll thread by comparing generations with the
 * store. onDestroy stops the thread and undoes each registration. The static helpers hold the wake
 * lock and arm alarms for a given service instance.
 */
package kr.seldalia.eqguard;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.app.admin.DevicePolicyManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ServiceInfo;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.PowerManager;
import android.os.SystemClock;
import android.util.Log;

import app.alert.AlertNotifier;
import app.alert.AlertPollThread;
import app.alert.NetworkWatcher;
import app.alert.ReleaseTask;
import app.alert.SettingsStore;
import app.alert.WatchReceiver;

import channels.NotificationChannels;

import java.net.HttpURLConnection;
import java.util.Objects;

import kr.seldalia.eqguard.tablet.R;

import compat.AlarmCompat;
import compat.NotificationBuilder;
import compat.PermissionCompat;
import compat.WifiForgetTask;
import compat.WifiHelperProvider;

import kotlin.jvm.internal.Intrinsics;

/**
 * 포그라운드 서비스로 상주하며 폴링 스레드로 지진 경보를 수신한다.
 */
public final class AlertWatchService extends Service {

    /** 서비스가 생성되어 동작 중인지 여부. */
    public static volatile boolean running = false;

    /**
     * Actions of the two self-sent alarm broadcasts, cached as PendingIntents and filtered by the
     * receiver registered in onCreate.
     */
    private static final String ACTION_BACKOFF = "kr.seldalia.eqguard.WATCH_BACKOFF";
    private static final String ACTION_WATCHDOG = "kr.seldalia.eqguard.WATCH_WATCHDOG";

    /**
     * Both objects are created with the service and must be unregistered in onDestroy.
     */
    public final NetworkWatcher networkCallback = new NetworkWatcher(this);
    /**
     * These fields stay null until onCreate. Code reading a still-null field calls
     * Intrinsics.throwUninitializedPropertyAccessException, which always throws naming the field,
     * so the throw null after it is never reached.
     */
    public AlarmManager alarms;
    public PendingIntent backoffAlarm;
    public SettingsStore store;
    public Handler alarmHandler;
    public HandlerThread alarmThread;
    public AlertNotifier notifier;
    public ConnectivityManager connectivity;
    public PendingIntent watchdogAlarm;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public volatile boolean stopRequested;
    public PowerManager.WakeLock wakeLock;
    public final WatchReceiver watchReceiver = new WatchReceiver(0, this);
    public AlertPollThread watchThread;

    /**
     * Holds the lock for at most 15 seconds. With reference counting off, repeated calls do not
     * stack and one release frees it.
     */
    public static final void acquireWakeLock(AlertWatchService service) {
        PowerManager.WakeLock wake = service.wakeLock;
        if (wake == null) {
            Intrinsics.throwUninitializedPropertyAccessException("wakeLock");
            throw null;
        }
        wake.acquire(15000);
    }

    /**
     * Releases only if still held, since the 15 second timeout may already have let it go.
     */
    public static final void releaseWakeLock(AlertWatchService service) {
        PowerManager.WakeLock wake = service.wakeLock;
        if (wake == null) {
            Intrinsics.throwUninitializedPropertyAccessException("wakeLock");
            throw null;
        }
        if (wake.isHeld()) {
            PowerManager.WakeLock wake2 = service.wakeLock;
            if (wake2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("wakeLock");
                throw null;
            }
            wake2.release();
        }
    }

    /**
     * Fires pi delayMs from now on the elapsed-realtime clock, which counts through sleep and
     * wakes the device. For example, 30000 sets elapsedRealtime() + 30000. The inexact fallback
     * keeps the same trigger time.
     */
    public static final void scheduleAlarm(AlertWatchService service, long delayMs, PendingIntent pi) {
        long triggerAt = SystemClock.elapsedRealtime() + delayMs;
        try {
            AlarmManager alarm = service.alarms;
            if (alarm != null) {
                AlarmCompat.setExact(alarm, AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerAt, pi);
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("alarms");
                throw null;
            }
        } catch (SecurityException e) {
            // 정확한 알람이 거부되면 비정확 알람으로 대신한다.
            AlarmManager alarm2 = service.alarms;
            if (alarm2 != null) {
                AlarmCompat.setInexact(alarm2, AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerAt, pi);
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("alarms");
                throw null;
            }
        }
    }

    @Override // android.app.Service
    public final IBinder onBind(Intent intent) {
        return null;
    }

    @Override // android.app.Service
    public final void onCreate() {
        super.onCreate();
        AlertWatchService alertWatchService = this;
        store = SettingsStore.INSTANCE.getSharedInstance(alertWatchService);
        // Throws NullPointerException here if the application context is null.
        notifier = new AlertNotifier(Objects.requireNonNull(alertWatchService.getApplicationContext()));
        alarms = getSystemService(AlarmManager.class);
        connectivity = getSystemService(ConnectivityManager.class);
        PowerManager power = getSystemService(PowerManager.class);
        PowerManager.WakeLock newWakeLock = power.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "eqguard:alert-watch");
        // WakeLock 참조 카운팅 비활성화
        newWakeLock.setReferenceCounted(false);
        wakeLock = newWakeLock;
        // 알람 수신 전용 백그라운드 스레드
        HandlerThread handlerThread = new HandlerThread("eq-watch-alarm");
        // getLooper yields a Looper only after the thread starts, so start must come first.
        handlerThread.start();
        alertWatchService.alarmThread = handlerThread;
        HandlerThread handlerThread2 = alertWatchService.alarmThread;
        if (handlerThread2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("alarmThread");
            throw null;
        }
        Looper looper = handlerThread2.getLooper();
        alertWatchService.alarmHandler = new Handler(looper);
        // 알람 PendingIntent를 onCreate에서 1회만 생성·캐싱
        PendingIntent backoff = PendingIntent.getBroadcast(alertWatchService, 7401, new Intent(ACTION_BACKOFF).setPackage(alertWatchService.getPackageName()), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        backoff.getClass();
        alertWatchService.backoffAlarm = backoff;
        // As for the backoff intent, setPackage keeps the broadcast within this app.
        PendingIntent watchdog = PendingIntent.getBroadcast(alertWatchService, 7402, new Intent(ACTION_WATCHDOG).setPackage(alertWatchService.getPackageName()), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        watchdog.getClass();
        alertWatchService.watchdogAlarm = watchdog;
        // 알람 수신기를 alarmThread 의 Handler 로 등록
        WatchReceiver watchReceiver = alertWatchService.watchReceiver;
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_BACKOFF);
        intentFilter.addAction(ACTION_WATCHDOG);
        Handler handler = alertWatchService.alarmHandler;
        if (handler != null) {
            // alarmHandler is built above because the receiver is registered with it.
            PermissionCompat.registerReceiver(alertWatchService, watchReceiver, intentFilter, handler);
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("alarmHandler");
            throw null;
        }
        // Notification channels exist only from API 26.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannels.ensureGroup();
            NotificationChannel channel = NotificationChannels.create();
            NotificationChannels.configureSound(channel);
            NotificationChannels.configureVibration(channel);
            NotificationChannels.configureLights(channel);
            NotificationChannels.configureBadge(channel);
            NotificationManager manager = getSystemService(NotificationManager.class);
            manager.createNotificationChannel(channel);
        }
        try {
            ConnectivityManager connectivityManager = connectivity;
            if (connectivityManager != null) {
                connectivityManager.registerDefaultNetworkCallback(alertWatchService.networkCallback);
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("connectivity");
                throw null;
            }
        } catch (RuntimeException e) {
            // 콜백 등록에 실패해도 서비스는 계속 동작한다.
            Log.w("EqWatch", "네트워크 콜백 등록 실패: " + e.getMessage());
        }
        // Set last, so it turns true only after all setup above succeeded.
        running = true;
    }

    @Override // android.app.Service
    public final void onDestroy() {
        // Cleared first, so the service reads as stopped before teardown begins.
        running = false;
        AlertPollThread pollThread = this.watchThread;
        if (pollThread != null) {
            // 폴링 스레드를 멈추고, 진행 중인 연결은 alarmThread 에서 정리한다.
            pollThread.stopped = true;
            HttpURLConnection active = pollThread.activeConnection;
            if (active != null) {
                Handler handler = pollThread.service.alarmHandler;
                if (handler != null) {
                    // quitSafely below still delivers messages already due, so this posted task
                    // runs before alarmThread ends.
                    handler.post(new ReleaseTask(6, active));
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("alarmHandler");
                    throw null;
                }
            }
            pollThread.wakeUp();
        }
        this.watchThread = null;
        // 알람 취소
        AlarmManager alarmManager = this.alarms;
        // Teardown is nested. If any field is still null, the method throws before
        // super.onDestroy. The order is: alarms cancelled, receiver and network callback
        // unregistered, alarmThread quit, wake lock released.
        if (alarmManager != null) {
            PendingIntent pendingIntent = this.backoffAlarm;
            if (pendingIntent != null) {
                alarmManager.cancel(pendingIntent);
                AlarmManager alarmManager2 = this.alarms;
                if (alarmManager2 != null) {
                    PendingIntent pendingIntent2 = this.watchdogAlarm;
                    if (pendingIntent2 != null) {
                        alarmManager2.cancel(pendingIntent2);
                        unregisterReceiver(this.watchReceiver);
                        try {
                            ConnectivityManager connectivityManager = this.connectivity;
                            if (connectivityManager != null) {
                                connectivityManager.unregisterNetworkCallback(this.networkCallback);
                            } else {
                                Intrinsics.throwUninitializedPropertyAccessException("connectivity");
                                throw null;
                            }
                        } catch (RuntimeException e) {
                            Log.w("EqWatch", "네트워크 콜백 해제 실패: " + e.getMessage());
                        }
                        // 알람 스레드 종료
                        HandlerThread handlerThread = this.alarmThread;
                        if (handlerThread != null) {
                            handlerThread.quitSafely();
                            // WakeLock 보유 중이면 해제
                            PowerManager.WakeLock wakeLock = this.wakeLock;
                            if (wakeLock != null) {
                                if (wakeLock.isHeld()) {
                                    PowerManager.WakeLock wakeLock2 = this.wakeLock;
                                    if (wakeLock2 != null) {
                                        wakeLock2.release();
                                    } else {
                                        Intrinsics.throwUninitializedPropertyAccessException("wakeLock");
                                        throw null;
                                    }
                                }
                                super.onDestroy();
                                return;
                            }
                            Intrinsics.throwUninitializedPropertyAccessException("wakeLock");
                            throw null;
                        }
                        Intrinsics.throwUninitializedPropertyAccessException("alarmThread");
                        throw null;
                    }
                    Intrinsics.throwUninitializedPropertyAccessException("watchdogAlarm");
                    throw null;
                }
                Intrinsics.throwUninitializedPropertyAccessException("alarms");
                throw null;
            }
            Intrinsics.throwUninitializedPropertyAccessException("backoffAlarm");
            throw null;
        }
        Intrinsics.throwUninitializedPropertyAccessException("alarms");
        throw null;
    }

    @Override // android.app.Service
    public final int onStartCommand(Intent intent, int flags, int startId) {
        PendingIntent activity;
        DevicePolicyManager devicePolicyManager = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);
        if (devicePolicyManager.isDeviceOwnerApp(getPackageName())) {
            // 기기 소유자(키오스크)면 알림을 눌렀을 때 이 앱의 홈 화면을 연다.
            Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME).setPackage(getPackageName());
            home.getClass();
            // NEW_TASK lets an activity start from a service context, and SINGLE_TOP reuses an
            // instance already on top.
            home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            activity = PendingIntent.getActivity(this, 7400, home, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            // 그 외에는 MainActivity 를 연다.
            Intent launch = new Intent(this, MainActivity.class);
            launch.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            activity = PendingIntent.getActivity(this, 7400, launch, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        }
        NotificationBuilder builder = new NotificationBuilder(this, "eq_watch_v1");
        builder.notification.icon = R.drawable.ic_stat_eq;
        CharSequence text = NotificationBuilder.text("지진 경보 수신 대기 중");
        builder.contentTitle = text;
        builder.contentText = NotificationBuilder.text("앱이 닫혀 있거나 화면이 꺼져 있어도 경보를 받습니다.");
        builder.priority = Notification.PRIORITY_LOW;
        builder.category = Notification.CATEGORY_SERVICE;
        builder.setFlag(Notification.FLAG_ONGOING_EVENT, true);
        builder.ongoing = true;
        // autoCancel false keeps the notification shown after it is tapped.
        builder.autoCancel = false;
        builder.contentIntent = activity;
        Notification notification = builder.build();
        notification.getClass();
        // API 34 이상에서만 포그라운드 서비스 유형을 지정한다.
        int fgsType = Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE ? ServiceInfo.FOREGROUND_SERVICE_TYPE_SPECIAL_USE : 0;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                // Id 1002 is reused on every start, so repeated calls update one notification
                // instead of adding more.
                WifiHelperProvider.startForeground(this, 1002, notification, fgsType);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                WifiForgetTask.startForeground(this, 1002, notification, fgsType);
            } else {
                startForeground(1002, notification);
            }
        } catch (Exception e) {
            // 포그라운드 전환에 실패하면 오류를 남기고 서비스를 멈춘다.
            String typeName = e.getClass().getSimpleName();
            String message = e.getMessage();
            Log.w("EqWatch", "포그라운드 서비스 시작 실패: " + typeName + " " + message);
            SettingsStore settingsStore = this.store;
            if (settingsStore != null) {
                // The message is stored for the app, and returning early never starts a poll
                // thread.
                settingsStore.setLastError("상시 수신을 시작하지 못했습니다. 앱을 열면 다시 시작합니다.");
                stopSelf();
                // START_NOT_STICKY: the system does not recreate the service after stopSelf.
                return START_NOT_STICKY;
            }
            Intrinsics.throwUninitializedPropertyAccessException("store");
            throw null;
        }
        SettingsStore settingsStore2 = this.store;
        if (settingsStore2 != null) {
            // 로그인 정보와 서버 주소가 모두 있어야 수신을 시작한다.
            if (settingsStore2.loadToken() == null || settingsStore2.prefs.getString("base_url", null) == null) {
                SettingsStore settingsStore3 = this.store;
                if (settingsStore3 != null) {
                    settingsStore3.setLastError("로그인 정보가 없어 상시 수신을 멈췄습니다.");
                    stopSelf();
                    return START_NOT_STICKY;
                }
                Intrinsics.throwUninitializedPropertyAccessException("store");
                throw null;
            }
            // 이미 살아있고 generation 도 현재와 같으면 재시작 없이 유지
            AlertPollThread alertPollThread = this.watchThread;
            // Example: a live thread with generation 3 and store generation 3 is kept as is. A
            // store at 4, or a dead thread, falls through to a replacement.
            if (alertPollThread != null && alertPollThread.isAlive()) {
                int threadGeneration = alertPollThread.generation;
                SettingsStore settingsStore4 = this.store;
                if (settingsStore4 != null) {
                    if (threadGeneration == settingsStore4.generation) {
                        // START_STICKY: the system restarts the service if it is killed.
                        return START_STICKY;
                    }
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("store");
                    throw null;
                }
            }
            if (alertPollThread != null) {
                // 기존 폴링 스레드를 멈추고 진행 중인 연결을 정리한다.
                alertPollThread.stopped = true;
                HttpURLConnection active = alertPollThread.activeConnection;
                if (active != null) {
                    Handler handler = alertPollThread.service.alarmHandler;
                    if (handler != null) {
                        handler.post(new ReleaseTask(6, active));
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("alarmHandler");
                        throw null;
                    }
                }
                alertPollThread.wakeUp();
            }
            SettingsStore settingsStore5 = this.store;
            if (settingsStore5 != null) {
                int generation = settingsStore5.generation;
                // The new thread records its starting generation, which the check above compares
                // on the next call.
                AlertPollThread thread = new AlertPollThread(this, generation);
                thread.start();
                this.watchThread = thread;
                return START_STICKY;
            }
            Intrinsics.throwUninitializedPropertyAccessException("store");
            throw null;
        }
        Intrinsics.throwUninitializedPropertyAccessException("store");
        throw null;
    }
}
