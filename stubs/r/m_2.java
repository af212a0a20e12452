/*
 * Each method makes one platform AudioAttributes.Builder call and returns its result.
 */
package r;

import android.media.AudioAttributes;

/** Stand-in for the androidx AudioAttributes builder steps used below API 26. */
public final class m_2 {

    public static AudioAttributes.Builder b() {
        return new AudioAttributes.Builder();
    }

    public static AudioAttributes.Builder c(AudioAttributes.Builder builder, int contentType) {
        return builder.setContentType(contentType);
    }

    public static AudioAttributes.Builder d(AudioAttributes.Builder builder, int streamType) {
        return builder.setLegacyStreamType(streamType);
    }

    public static AudioAttributes a(AudioAttributes.Builder builder) {
        return builder.build();
    }
}
