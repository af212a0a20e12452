/*
 * Runs VoiceManager.interruptVoice when built with the no-argument constructor (kind 0); the
 * HostComponent constructor sets kind 1, whose run does nothing.
 */
package app.alert;

import app.support.HostComponent;

public final class InterruptTask implements Runnable {

    public final int kind;

    public InterruptTask() {
        this.kind = 0;
    }

    public InterruptTask(HostComponent host) {
        this.kind = 1;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                VoiceManager.interruptVoice();
                return;
            default:
                return;
        }
    }
}
