/* Stand-in for a library callback guarded by a lock: the lock and the callback (a requests.PendingRequest). */
package sync;

public class GuardedCallback {
    public final Object lock = new Object();
    public final Object callback;

    public GuardedCallback(Object callback) {
        this.callback = callback;
    }
}
