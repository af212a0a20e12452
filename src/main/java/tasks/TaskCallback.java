package tasks;

import app.alert.VoicePlayTask;
import kotlin.jvm.functions.Function0;

/** Kind 2: after the drill lead-in has been spoken, plays the clip. */
public final class TaskCallback implements Function0 {
    public final int kind;
    public final Object target;

    public TaskCallback(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 2:
                return ((VoicePlayTask) this.target).invoke();
        }
        return kotlin.Unit.INSTANCE;
    }
}
