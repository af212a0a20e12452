/* Stand-in for androidx AutoScrollHelper's ramp: 0.5 while running, then from 1 - stopValue up to 1 over rampDownDuration after a stop. */
package autoscroll;

public class ScrollAnimator {
    public long startTime;
    public long stopTime = -1;
    public long lastTime;
    public float stopValue;
    public float speed;
    public int rampDownDuration = 500;

    public float getValueAt(long now) {
        if (stopTime < 0 || now < stopTime) {
            return 0.5f;
        }
        return 1f - stopValue + stopValue * Math.min(1f, (now - stopTime) / (float) rampDownDuration);
    }
}
