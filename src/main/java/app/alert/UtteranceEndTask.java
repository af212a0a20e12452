package app.alert;

import core.Pair;

/** Kind 5: on the main thread, ends the pending utterance of VoiceAssistant when its id matches. */
public final class UtteranceEndTask implements Runnable {
    public final int kind;
    public final Object target;

    public UtteranceEndTask(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 5:
                Pair pending = VoiceAssistant.pendingUtterance;
                if (pending != null && pending.first.equals(this.target)) {
                    VoiceAssistant.pendingUtterance = null;
                    ((SpeakDoneCallback) pending.second).invoke();
                }
                return;
        }
    }
}
