package app.callback;

/** A step with no argument. */
public interface Callback0 {
    Object execute();
}
