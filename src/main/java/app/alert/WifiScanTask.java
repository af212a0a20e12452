/*
 * Function0 that passes its stored int to VoiceAssistant.restoreVolumeIfCurrent when invoked and
 * returns Unit.INSTANCE, so it can serve as a Kotlin callback with no result.
 */
package app.alert;

import java.util.List;

import kotlin.jvm.functions.Function0;
import kotlin.Unit;

public final class WifiScanTask implements Function0 {
    public final int thread;

    public WifiScanTask(int i) {
        this.thread = i;
    }

    @Override // Function0
    public final Object invoke() {
        List list = VoiceAssistant.CLIPS;
        VoiceAssistant.restoreVolumeIfCurrent(this.thread);
        return Unit.INSTANCE;
    }
}
