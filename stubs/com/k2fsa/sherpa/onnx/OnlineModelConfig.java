/*
 * Stand-in for sherpa-onnx's OnlineModelConfig (Kotlin default-argument constructor form). Only
 * the transducer files and the token list are read by the stand-in recognizer.
 */
package com.k2fsa.sherpa.onnx;

public class OnlineModelConfig {
    public final OnlineTransducerModelConfig transducer;
    public final String tokens;

    public OnlineModelConfig(OnlineTransducerModelConfig transducer, Object paraformer, Object zipformer2Ctc,
            Object neMoCtc, Object toneCtc, String tokens, int numThreads, boolean debug, String provider,
            String modelType, String modelingUnit, String bpeVocab, int mask, Object marker) {
        this.transducer = transducer;
        this.tokens = tokens;
    }
}
