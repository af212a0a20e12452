package core;

/** A boxed reply payload: the reply value, or a failure box (kotlin.Result.Failure) holding the error. */
public final class EventPayload {
    public final Object value;

    public EventPayload(Object value) {
        this.value = value;
    }
}
