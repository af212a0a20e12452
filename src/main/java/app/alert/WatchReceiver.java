package app.alert;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import java.net.HttpURLConnection;

import kr.seldalia.eqguard.AlertWatchService;

/**
 * Kind 0 receives the watch service's backoff and watchdog alarms on alarmThread. Kind 1 is the
 * Wi-Fi scan receiver.
 */
public final class WatchReceiver extends BroadcastReceiver {
    public final int kind;
    public final Object target;

    public WatchReceiver(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        switch (this.kind) {
            case 0: {
                AlertWatchService service = (AlertWatchService) this.target;
                // Doze 중에는 스레드의 대기 기한이 저절로 지나가지 않으므로 백오프 알람이 깨운다.
                AlertWatchService.acquireWakeLock(service);
                AlertPollThread thread = service.watchThread;
                if (thread == null) {
                    return;
                }
                if ("kr.seldalia.eqguard.WATCH_WATCHDOG".equals(intent.getAction())) {
                    // The watchdog closes a request that has hung for 60 s or more, so the thread
                    // fails and backs off; a stale alarm finds a younger request and leaves it.
                    HttpURLConnection active = thread.activeConnection;
                    if (active != null && SystemClock.elapsedRealtime() - thread.lastRequestMs >= 60_000L) {
                        active.disconnect();
                    }
                } else {
                    thread.wakeUp();
                }
                return;
            }
            case 1:
                // 검색 결과가 도착했다: 기다리는 scanWifi 를 깨운다.
                ((java.util.concurrent.CountDownLatch) this.target).countDown();
                return;
        }
    }
}
