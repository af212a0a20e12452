package app.alert;

/** 발화 감시 타이머 — 세대가 그대로면 낮춘 음량을 되돌린다. */
public final class WakeTimeoutTask implements Runnable {
    public final int generation;

    public WakeTimeoutTask(int generation) {
        this.generation = generation;
    }

    @Override
    public final void run() {
        // A stale generation leaves the volume alone, because a later speak() or cancel() now owns
        // it.
        if (this.generation == VoiceAssistant.generation) {
            VoiceAssistant.restoreVolumeIfCurrent(this.generation);
        }
    }

}
