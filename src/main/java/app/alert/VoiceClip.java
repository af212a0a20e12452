/*
 * Immutable pair of an asset file name and its spoken sentence, with value equality over both
 * fields.
 */
package app.alert;

/** Flutter assets/voice/ 의 클립 한 개. */
public final class VoiceClip {
    public final String file;
    public final String sentence;

    public VoiceClip(String file, String sentence) {
        this.file = file;
        this.sentence = sentence;
    }

    @Override
    public final boolean equals(Object other) {
        if (this != other) {
            if (other instanceof VoiceClip) {
                VoiceClip voiceClip = (VoiceClip) other;
                if (file.equals(voiceClip.file) && sentence.equals(voiceClip.sentence)) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }

    @Override
    public final int hashCode() {
        // The hash is file*31 + sentence, consistent with equals, which compares both fields. A
        // null field throws here and in equals.
        return sentence.hashCode() + (file.hashCode() * 31);
    }

    @Override
    public final String toString() {
        return "VoiceClip(file=" + file + ", sentence=" + sentence + ")";
    }

}
