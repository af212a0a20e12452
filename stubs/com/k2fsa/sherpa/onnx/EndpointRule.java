/* Stand-in for sherpa-onnx's EndpointRule: when an utterance counts as ended (seconds). */
package com.k2fsa.sherpa.onnx;

public class EndpointRule {
    public final boolean mustContainNonSilence;
    public final float minTrailingSilence;
    public final float minUtteranceLength;

    public EndpointRule(boolean mustContainNonSilence, float minTrailingSilence, float minUtteranceLength) {
        this.mustContainNonSilence = mustContainNonSilence;
        this.minTrailingSilence = minTrailingSilence;
        this.minUtteranceLength = minUtteranceLength;
    }
}
