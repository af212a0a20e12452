package app.task;

import client.ApiClient;

/** Connection state of an API client holder: DispatchTask kind 0 resets it, BatchTask kind 0 applies a new one. */
public class TtsState {
    public final ApiClient client;
    public int state;

    public TtsState(ApiClient client) {
        this.client = client;
    }

    public void resetState() {
        this.state = 0;
    }

    public void applyState(int state) {
        this.state = state;
    }
}
