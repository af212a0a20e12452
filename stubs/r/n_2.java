package r;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;

/**
 * Stand-in for androidx NotificationCompat.Builder (shrunk names): e title, f text, g content
 * intent, h full-screen intent, i priority, m category, o visibility, s silent; r_3 carries the
 * icon, flags and (below API 26) the sound.
 */
public final class n_2 {
    public final Context context;
    public final String channelId;
    public final Notification r_3 = new Notification();
    public CharSequence e;
    public CharSequence f;
    public PendingIntent g;
    public PendingIntent h;
    public int i;
    public String m;
    public int o;
    public boolean s;
    public a2.d_2 style;

    public n_2(Context context, String channelId) {
        this.context = context;
        this.channelId = channelId;
    }

    /** Texts are cut at 5120 characters. */
    public static CharSequence b(CharSequence text) {
        return text != null && text.length() > 5120 ? text.subSequence(0, 5120) : text;
    }

    public final void c(int flag, boolean on) {
        r_3.flags = on ? r_3.flags | flag : r_3.flags & ~flag;
    }

    public final void d(a2.d_2 style) {
        this.style = style;
    }

    public final Notification a() {
        Notification.Builder builder = new Notification.Builder(context, channelId)
                .setSmallIcon(r_3.icon)
                .setContentTitle(e)
                .setContentText(f)
                .setContentIntent(g)
                .setPriority(i)
                .setCategory(m)
                .setVisibility(o);
        if (h != null) {
            // Flag 128 (high priority) marks a full-screen intent that may show at once.
            builder.setFullScreenIntent(h, (r_3.flags & 128) != 0);
        }
        if (style != null) {
            builder.setStyle(new Notification.BigTextStyle().bigText((CharSequence) style.h));
        }
        if (s) {
            // Silent: only a group summary would alert, and this notice is alone in its group.
            builder.setGroup("silent").setGroupAlertBehavior(Notification.GROUP_ALERT_SUMMARY);
        }
        Notification built = builder.build();
        built.flags |= r_3.flags;
        if (r_3.sound != null) {
            built.sound = r_3.sound;
            built.audioStreamType = r_3.audioStreamType;
            built.audioAttributes = r_3.audioAttributes;
        }
        return built;
    }
}
