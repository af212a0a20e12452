/*
 * Stand-in for sherpa-onnx's OnlineRecognizerConfig (Kotlin default-argument constructor form).
 * The stand-in decoder uses the model config and the endpoint settings; decoding method, paths
 * and hotwords only steer the real beam search.
 */
package com.k2fsa.sherpa.onnx;

public class OnlineRecognizerConfig {
    public final OnlineModelConfig modelConfig;
    public final EndpointConfig endpointConfig;
    public final boolean enableEndpoint;

    public OnlineRecognizerConfig(Object featConfig, OnlineModelConfig modelConfig, Object lmConfig,
            Object ctcFstDecoderConfig, Object hr, EndpointConfig endpointConfig, boolean enableEndpoint,
            String decodingMethod, int maxActivePaths, String hotwordsFile, float hotwordsScore,
            String ruleFsts, String ruleFars, float blankPenalty, int mask, Object marker) {
        this.modelConfig = modelConfig;
        this.endpointConfig = endpointConfig;
        this.enableEndpoint = enableEndpoint;
    }
}
