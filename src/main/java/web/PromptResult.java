package web;

import kotlin.Result;

/** A reply value unboxed: failed with its error when it is a failure box, else the value itself. */
public final class PromptResult {
    public final boolean failed;
    public final Throwable error;
    public final Object value;

    public PromptResult(Object raw) {
        this.failed = raw instanceof Result.Failure;
        this.error = failed ? ((Result.Failure) raw).exception : null;
        this.value = raw;
    }
}
