/*
 * Value object for a failed PollResult that carries one message; equality and hash code depend
 * only on that message, and toString renders it as Failed(message=...).
 */
package app.alert;

import unnamed.StringConcat;

/** 실패 결과. */
public final class FailedResult implements PollResult {

    public final String message;

    public FailedResult(String message) {
        this.message = message;
    }

    @Override
    public final boolean equals(Object other) {
        if (this != other) {
            if (other instanceof FailedResult) {
                FailedResult detection = (FailedResult) other;
                // The message is dereferenced here and in hashCode, so a null message makes either
                // call throw NullPointerException.
                if (this.message.equals(detection.message)) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }

    @Override
    public final int hashCode() {
        return message.hashCode();
    }

    @Override
    public final String toString() {
        return StringConcat.concat(
                "Failed(message=",
                this.message,
                ")");
    }

}
