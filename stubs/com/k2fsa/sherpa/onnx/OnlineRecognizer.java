/*
 * Stand-in for sherpa-onnx's OnlineRecognizer (the native library and the model cannot be had on
 * this JVM). It decodes the fed audio itself: the token list comes from tokens.txt (first field of
 * each line); the samples are cut into 100 ms frames; a frame quieter than a loudness floor is
 * silence, otherwise its pitch, estimated from zero crossings, picks token i for about
 * 100 Hz * (i + 1); a run of equal frames gives one token. Endpoints follow the EndpointConfig rules.
 */
package com.k2fsa.sherpa.onnx;

import android.content.res.AssetManager;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class OnlineRecognizer {
    /** RMS under this is silence. */
    static final double FLOOR = 0.01;
    private final OnlineRecognizerConfig config;
    private final List<String> tokens = new ArrayList<>();

    public OnlineRecognizer(AssetManager assetManager, OnlineRecognizerConfig config) {
        this.config = config;
        OnlineTransducerModelConfig t = config.modelConfig.transducer;
        for (String path : new String[] {t.encoder, t.decoder, t.joiner}) {
            if (!new File(path).isFile()) throw new IllegalArgumentException("no model file " + path);
        }
        try {
            for (String line : Files.readAllLines(new File(config.modelConfig.tokens).toPath(), StandardCharsets.UTF_8)) {
                tokens.add(line.split(" ", 2)[0]);
            }
        } catch (IOException e) {
            throw new IllegalArgumentException("tokens: " + e.getMessage());
        }
    }

    public OnlineStream createStream() {
        return new OnlineStream();
    }

    private static int frameSize(OnlineStream s) {
        return s.sampleRate / 10;
    }

    public boolean isReady(OnlineStream s) {
        return s.pending.length >= frameSize(s) || s.finished && s.pending.length > 0;
    }

    /** Decodes one frame. */
    public void decode(OnlineStream s) {
        int n = Math.min(frameSize(s), s.pending.length);
        double sum = 0;
        int crossings = 0;
        for (int i = 0; i < n; i++) {
            float x = s.pending[i];
            sum += x * x;
            if (i > 0 && (x >= 0) != (s.pending[i - 1] >= 0)) crossings++;
        }
        int label = -1;
        if (n > 0 && Math.sqrt(sum / n) >= FLOOR && !tokens.isEmpty()) {
            double hz = crossings / 2.0 * s.sampleRate / n;
            label = (int) Math.max(0, Math.min(tokens.size() - 1, Math.round(hz / 100) - 1));
        }
        if (label >= 0 && label != s.lastLabel) s.tokens.add(tokens.get(label));
        s.lastLabel = label;
        s.frames++;
        s.trailingSilence = label < 0 ? s.trailingSilence + 1 : 0;
        float[] rest = new float[s.pending.length - n];
        System.arraycopy(s.pending, n, rest, 0, rest.length);
        s.pending = rest;
    }

    public boolean isEndpoint(OnlineStream s) {
        if (!config.enableEndpoint) return false;
        EndpointConfig e = config.endpointConfig;
        for (EndpointRule r : new EndpointRule[] {e.rule1, e.rule2, e.rule3}) {
            // Frames are 100 ms; the rules are in seconds.
            if ((!r.mustContainNonSilence || !s.tokens.isEmpty())
                    && s.trailingSilence * 100 >= Math.round(r.minTrailingSilence * 1000)
                    && s.frames * 100 >= Math.round(r.minUtteranceLength * 1000)) {
                return true;
            }
        }
        return false;
    }

    public void reset(OnlineStream s) {
        s.tokens.clear();
        s.lastLabel = -1;
        s.frames = 0;
        s.trailingSilence = 0;
    }

    public OnlineRecognizerResult getResult(OnlineStream s) {
        return new OnlineRecognizerResult(String.join("", s.tokens));
    }

    public void release() {
        tokens.clear();
    }
}
