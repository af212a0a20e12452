package app.context;

/* Lookup key of a context element; keys are compared with equals. */
public interface Key {
}
