package app.common;

import java.util.Collections;

import app.alert.VoiceManager;
import unnamed.EventSink;

/** Voice events without data, chosen by kind: 1 wake word heard, 2 wake error. */
public final class VoiceCallback implements EventSink {
    public final int kind;

    public VoiceCallback(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        VoiceManager.sendEvent(kind == 1 ? "onWake" : "onWakeError", Collections.emptyMap());
        return kotlin.Unit.INSTANCE;
    }
}
