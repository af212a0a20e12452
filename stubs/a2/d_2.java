package a2;

/** Stand-in for a merged androidx class: kind 28 is NotificationCompat.BigTextStyle, h its big text. */
public final class d_2 {
    public final int kind;
    public Object h;

    public d_2(int kind, boolean unused) {
        this.kind = kind;
    }
}
