package unnamed;

/** A callback taking no argument that reports an event. */
public interface EventSink {
    Object invoke();
}
