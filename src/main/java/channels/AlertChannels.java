/*
 * Builds the two alert notification channels step by step: the caller first checks the API level,
 * creates a channel, then applies its description, vibration, lock-screen and Do Not Disturb
 * settings; each helper changes only the channel it is given.
 */
package channels;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.Build;

/** 경보 채널 "eq_alarm_v1"(높음)과 안내 채널 "eq_notice_v1"(기본)을 만드는 단계들. */
public final class AlertChannels {

    /** Channels exist only from API 26; the caller checks that before creating one. */
    public static void requireChannels() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            // Throws instead of returning a flag, so a caller that skips the check stops here
            // before reaching the channel constructors.
            throw new IllegalStateException("notification channels need API 26");
        }
    }

    public static NotificationChannel createAlarm() {
        return new NotificationChannel("eq_alarm_v1", "지진 경보", NotificationManager.IMPORTANCE_HIGH);
    }

    public static NotificationChannel createNotice() {
        return new NotificationChannel("eq_notice_v1", "지진 정보", NotificationManager.IMPORTANCE_DEFAULT);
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
        // PUBLIC shows the full notification content on the lock screen.
        channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
    }

    public static void bypassDnd(NotificationChannel channel) {
        // Asks that the channel's notifications still alert while Do Not Disturb is on.
        channel.setBypassDnd(true);
    }
}
