package app.task;

import app.alert.NotificationAction;

/** A pending sign-in whose listener DispatchTask kind 2 tells that sign-in is required. */
public class WifiConnectTask {
    public interface ResultListener {
        void onResult(NotificationAction result);
    }

    public final ResultListener resultListener;

    public WifiConnectTask(ResultListener resultListener) {
        this.resultListener = resultListener;
    }
}
