/* Stand-in for the audio-player plugin's ReleaseMode (shrunk name). */
package y6;

public enum e_2 {
    RELEASE,
    LOOP,
    STOP
}
