package channels;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.Build;

/** 상시 수신 알림 채널 "eq_watch_v1": 낮은 중요도, 소리·진동·불빛·배지 없음. */
public final class NotificationChannels {

    /** Channels exist only from API 26; the caller checks that before creating one. */
    public static void ensureGroup() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            throw new IllegalStateException("notification channels need API 26");
        }
    }

    public static NotificationChannel create() {
        return new NotificationChannel("eq_watch_v1", "경보 수신 대기", NotificationManager.IMPORTANCE_LOW);
    }

    public static void configureSound(NotificationChannel channel) {
        channel.setSound(null, null);
    }

    public static void configureVibration(NotificationChannel channel) {
        channel.enableVibration(false);
    }

    public static void configureLights(NotificationChannel channel) {
        channel.enableLights(false);
    }

    public static void configureBadge(NotificationChannel channel) {
        channel.setShowBadge(false);
    }
}
