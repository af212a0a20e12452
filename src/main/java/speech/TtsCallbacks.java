package speech;

/** Answers (Boolean) whether the device's own speech must be ignored right now. */
public interface TtsCallbacks {
    Object invoke();
}
