/* Stand-in for the HTTP client's connection pool (bundled under a shrunk name): keep-alive, cleanup queue, connections. */
package io.flutter.view;

import app.taskrunner.TaskQueue;

import connection.PoolConnection;

import java.util.concurrent.ConcurrentLinkedQueue;

public final class t_2 {
    // Keep-alive of an idle connection, in ns.
    public final long a;
    // The cleanup queue.
    public final TaskQueue b;
    public final ConcurrentLinkedQueue<PoolConnection> d = new ConcurrentLinkedQueue<>();

    public t_2(long keepAliveNanos, TaskQueue cleanupQueue) {
        this.a = keepAliveNanos;
        this.b = cleanupQueue;
    }

    // Drops allocations whose holder is gone and returns how many remain in use.
    public int c(PoolConnection connection, long nowNanos) {
        connection.allocations.removeIf(ref -> ref.get() == null);
        return connection.allocations.size();
    }
}
