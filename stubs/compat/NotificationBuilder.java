package compat;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;

/** Stand-in for androidx NotificationCompat.Builder (the members the watch service sets). */
public final class NotificationBuilder {
    public final Context context;
    public final String channelId;
    /** Carries the small icon and the flags until build. */
    public final Notification notification = new Notification();
    /**
     * Unlike the library, whose setContentTitle and setContentText cut the text themselves, these
     * fields keep text uncut unless a caller passes it through text().
     */
    public CharSequence contentTitle;
    public CharSequence contentText;
    public int priority;
    public String category;
    public boolean ongoing;
    public boolean autoCancel;
    public PendingIntent contentIntent;

    public NotificationBuilder(Context context, String channelId) {
        this.context = context;
        this.channelId = channelId;
    }

    /** Texts are cut at 5120 characters. */
    public static CharSequence text(CharSequence text) {
        return text != null && text.length() > 5120 ? text.subSequence(0, 5120) : text;
    }

    public final void setFlag(int flag, boolean on) {
        notification.flags = on ? notification.flags | flag : notification.flags & ~flag;
    }

    public final Notification build() {
        Notification built = new Notification.Builder(context, channelId)
                .setSmallIcon(notification.icon)
                .setContentTitle(contentTitle)
                .setContentText(contentText)
                .setPriority(priority)
                .setCategory(category)
                .setOngoing(ongoing)
                .setAutoCancel(autoCancel)
                .setContentIntent(contentIntent)
                .build();
        built.flags |= notification.flags;
        return built;
    }
}
