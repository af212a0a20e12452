package channels;

import android.app.NotificationChannel;
import android.os.Build;

/** 경보 채널 "eq_alarm_v1"(높음)과 안내 채널 "eq_notice_v1"(기본)을 만드는 단계들. */
public final class AlertChannels {

    /** Channels exist only from API 26; the caller checks that before creating one. */
    public static void requireChannels() {
        if (Build.VERSION.SDK_INT < 26) {
            throw new IllegalStateException("notification channels need API 26");
        }
    }

    public static NotificationChannel createAlarm() {
        // 4 is IMPORTANCE_HIGH.
        return new NotificationChannel("eq_alarm_v1", "지진 경보", 4);
    }

    public static NotificationChannel createNotice() {
        // 3 is IMPORTANCE_DEFAULT.
        return new NotificationChannel("eq_notice_v1", "지진 정보", 3);
    }

    public static void describeAlarm(NotificationChannel channel) {
        channel.setDescription("사이렌과 함께 울리는 지진 경보");
    }

    public static void describeNotice(NotificationChannel channel) {
        channel.setDescription("지진 정보, 정정, 취소 안내");
    }

    public static void enableVibration(NotificationChannel channel) {
        channel.enableVibration(true);
    }

    public static void showOnLockScreen(NotificationChannel channel) {
        // 1 is VISIBILITY_PUBLIC.
        channel.setLockscreenVisibility(1);
    }

    public static void bypassDnd(NotificationChannel channel) {
        channel.setBypassDnd(true);
    }
}
