/*
 * Stand-in for the audio-player plugin's wrapped player (shrunk names): j is the release mode,
 * k() stops playing, and b sends the player's events to the Dart side.
 */
package z6;

import java.util.Map;

public class l_2 {

    /** The plugin's event sender. */
    public interface Events {
        void U(String event, Map payload);
    }

    public y6.e_2 j = y6.e_2.RELEASE;
    public final Events b;
    public boolean playing;

    public l_2(Events b) {
        this.b = b;
    }

    public void k() {
        playing = false;
    }
}
