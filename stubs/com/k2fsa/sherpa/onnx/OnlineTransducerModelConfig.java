/*
 * Stand-in for sherpa-onnx's OnlineTransducerModelConfig (the native recognizer cannot run on this
 * JVM). The constructor is the Kotlin default-argument form the app calls: mask and marker tell
 * which arguments were left out, and the stand-in has nothing else to fill in.
 */
package com.k2fsa.sherpa.onnx;

public class OnlineTransducerModelConfig {
    public final String encoder;
    public final String decoder;
    public final String joiner;

    public OnlineTransducerModelConfig(String encoder, String decoder, String joiner, Object qnnConfig, int mask, Object marker) {
        this.encoder = encoder;
        this.decoder = decoder;
        this.joiner = joiner;
    }
}
