/*
 * Stand-in for sherpa-onnx's OnlineStream: the audio fed to one utterance and what the stand-in
 * recognizer has decoded from it.
 */
package com.k2fsa.sherpa.onnx;

import java.util.ArrayList;
import java.util.List;

public class OnlineStream {
    float[] pending = new float[0];
    int sampleRate = 16000;
    boolean finished;
    final List<String> tokens = new ArrayList<>();
    /** Token index of the last frame, -1 for silence. */
    int lastLabel = -1;
    int frames;
    int trailingSilence;

    public void acceptWaveform(float[] samples, int sampleRate) {
        float[] all = new float[pending.length + samples.length];
        System.arraycopy(pending, 0, all, 0, pending.length);
        System.arraycopy(samples, 0, all, pending.length, samples.length);
        pending = all;
        this.sampleRate = sampleRate;
    }

    public void inputFinished() {
        finished = true;
    }

    public void release() {
        pending = new float[0];
        tokens.clear();
    }
}
